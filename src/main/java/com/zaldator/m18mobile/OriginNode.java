package com.zaldator.m18mobile;

/** A node that DefaultVisitor passes through visitOrigin. */
public interface OriginNode extends VisitableNode {
}
