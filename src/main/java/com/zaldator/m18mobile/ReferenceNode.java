package com.zaldator.m18mobile;

/** A node that refers to another by name. */
public interface ReferenceNode extends VisitableNode {
}
