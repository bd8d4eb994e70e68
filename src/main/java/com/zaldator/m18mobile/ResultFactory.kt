/*
 * Contract for building a ContextProvider of type T from a FactoryInput.
 */
package com.zaldator.m18mobile

interface ResultFactory<T: ContextProvider> {
    fun create(input: FactoryInput): T
}
