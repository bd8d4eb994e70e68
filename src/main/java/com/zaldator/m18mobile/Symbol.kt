/*
 * Wraps a string so that printing the object yields exactly that string.
 */
package com.zaldator.m18mobile

class Symbol(val symbol: String) {
    override fun toString(): String {
        return symbol
    }
}
