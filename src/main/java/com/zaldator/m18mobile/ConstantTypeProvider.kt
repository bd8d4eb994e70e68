/*
 * Function that ignores its argument and returns the stored type.
 */
package com.zaldator.m18mobile

class ConstantTypeProvider(private val type: ae1) : (oi2) -> ae1 {
    override fun invoke(it: oi2): ae1 = type
}
