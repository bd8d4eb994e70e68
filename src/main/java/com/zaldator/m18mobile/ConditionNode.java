package com.zaldator.m18mobile;

/** A condition node. */
public interface ConditionNode extends VisitableNode {
}
