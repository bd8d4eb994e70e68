package com.zaldator.m18mobile;

/** A literal value node. */
public interface LiteralNode extends VisitableNode {
}
