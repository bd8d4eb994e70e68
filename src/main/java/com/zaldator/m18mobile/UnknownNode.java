package com.zaldator.m18mobile;

/** A node of a kind that DefaultVisitor does not support. */
public interface UnknownNode extends VisitableNode {
}
