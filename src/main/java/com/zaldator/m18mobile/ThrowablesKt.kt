/*
 * Throwable helpers: a name-based cancellation check across the class hierarchy, and a rethrow
 * usable where an expression is expected.
 */
package com.zaldator.m18mobile

/** True if this throwable's class or one of its superclasses is IntelliJ's ProcessCanceledException, matched by name. */
val Throwable.isProcessCanceledException: Boolean
    get() {
        var c: Class<*>? = this::class.java

        do {
            // Matching by canonical name needs no IntelliJ class at compile time; c is non-null
            // here because the loop stops once superclass returns null.
            if (c!!.canonicalName == "com.intellij.openapi.progress.ProcessCanceledException") {
                return true
            }

            c = c.superclass
        } while(c != null)

        return false
    }

/** Throws [e] unchanged; never returns. */
fun rethrow(e: Throwable): RuntimeException = throw e
