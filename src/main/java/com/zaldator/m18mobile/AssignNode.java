package com.zaldator.m18mobile;

/** An assignment node. */
public interface AssignNode extends VisitableNode {
}
