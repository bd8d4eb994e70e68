/*
 * Implementations must answer all eleven node kinds plus UnknownNode, and which overload runs is
 * chosen by the static type of the node at the call.
 */
package com.zaldator.m18mobile;

/** Visits each kind of VisitableNode with data of type D, returning R. */
public interface ModelVisitor<R, D> {
  R visit(ExpressionNode tree, D context);

  R visit(ReferenceNode tree, D context);

  R visit(CallNode tree, D context);

  R visit(LiteralNode tree, D context);

  R visit(BinaryNode tree, D context);

  R visit(UnaryNode tree, D context);

  R visit(ListNode tree, D context);

  R visit(LambdaNode tree, D context);

  R visit(BlockNode tree, D context);

  R visit(AssignNode tree, D context);

  R visit(ConditionNode tree, D context);

  R visitUnsupported(UnknownNode node, D context);
}
