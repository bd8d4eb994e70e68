package com.zaldator.m18mobile;

/** A list node. */
public interface ListNode extends VisitableNode {
}
