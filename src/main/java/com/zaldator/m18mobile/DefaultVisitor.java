/*
 * Base ModelVisitor that sends each node type to one of three fallbacks. visitDefault returns
 * null. visitUnsupported is used for call, binary and lambda nodes. visitOrigin, used for block
 * nodes, forwards to visitDefault. Subclasses override only the visits or fallbacks they need.
 */
package com.zaldator.m18mobile;

public class DefaultVisitor<R, D> implements ModelVisitor<R, D> {

	@Override
	public R visit(ExpressionNode tree, D context) {
		return visitDefault(tree, context);
	}

	@Override
	public R visit(ReferenceNode tree, D context) {
		return visitDefault(tree, context);
	}

	@Override
	public R visit(CallNode tree, D context) {
		return visitUnsupported(tree, context);
	}

	@Override
	public R visit(LiteralNode tree, D context) {
		return visitDefault(tree, context);
	}

	@Override
	public R visit(BinaryNode tree, D context) {
		return visitUnsupported(tree, context);
	}

	@Override
	public R visit(UnaryNode tree, D context) {
		return visitDefault(tree, context);
	}

	@Override
	public R visit(ListNode tree, D context) {
		return visitDefault(tree, context);
	}

	@Override
	public R visit(LambdaNode tree, D context) {
		return visitUnsupported(tree, context);
	}

	@Override
	public R visit(BlockNode tree, D context) {
		return visitOrigin(tree, context);
	}

	@Override
	public R visit(AssignNode tree, D context) {
		return visitDefault(tree, context);
	}

	@Override
	public R visit(ConditionNode tree, D context) {
		return visitDefault(tree, context);
	}

	@Override
	public R visitUnsupported(UnknownNode node, D context) {
		// throw null raises a NullPointerException, so any call, binary or lambda node ends the
		// visit unless a subclass overrides this method or those visits.
		throw null;
	}

	/**
	 * A separate hook lets subclasses treat block nodes apart from other defaulted nodes.
	 */
	public R visitOrigin(OriginNode tree, D context) {
		return visitDefault(tree, context);
	}

	public R visitDefault(VisitableNode tree, D context) {
		return null;
	}

}
