package com.zaldator.m18mobile;

/** An expression node of the model. */
public interface ExpressionNode extends VisitableNode {
}
