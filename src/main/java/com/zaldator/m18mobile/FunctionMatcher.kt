/*
 * Declares lookups of expression nodes by scope and name, plus an applicability test.
 */
package com.zaldator.m18mobile

interface FunctionMatcher {
    fun isApplicable(context: ScopeName, funName: NameValue): Boolean

    fun getCandidates(context: ScopeName): Collection<ExpressionNode>

    fun findMatch(funName: LookupId): ExpressionNode?
}
