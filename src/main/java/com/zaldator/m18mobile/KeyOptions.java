/*
 * Holds one public identity object, null until it is set.
 */
package com.zaldator.m18mobile;

/** The options of a RequestKey; its hash is made from identity. */
public class KeyOptions {
  public Object identity;
}
