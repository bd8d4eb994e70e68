/*
 * Lets an implementer supply an accept test and a description; validationError returns that
 * description only when the test rejects.
 */
package com.zaldator.m18mobile

interface FunctionChecker {
    fun accepts(descriptor: FunctionDesc): Boolean

    val description: String

    fun validationError(functionDescriptor: FunctionDesc): String? {
        if (!accepts(functionDescriptor)) {
            return description
        } else {
            return null
        }
    }
}
