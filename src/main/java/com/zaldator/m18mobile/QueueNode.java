/*
 * A singly linked node whose public next field starts null and is linked directly by its owner.
 */
package com.zaldator.m18mobile;

/** A node of TaskQueue's linked list. */
public class QueueNode {
  public QueueNode next;
}
