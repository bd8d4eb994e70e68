package com.zaldator.m18mobile

/**
 * Wraps a delegate type and is never nullable.
 */
class NotNullDelegatingType(delegate: BaseType) : DelegatingType(delegate) {
    /**
     * Any replacement delegate is rewrapped, so the result stays non-nullable.
     */
    override fun replaceDelegate(delegate: BaseType): NotNullDelegatingType =
        NotNullDelegatingType(delegate)

    override val isNullable: Boolean
        get() = false
}
