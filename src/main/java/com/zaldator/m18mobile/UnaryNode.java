package com.zaldator.m18mobile;

/** A node with one operand. */
public interface UnaryNode extends VisitableNode {
}
