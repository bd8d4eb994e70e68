/*
 * Function that resolves the stored componentType against each invoked argument.
 */
package com.zaldator.m18mobile

class ComponentTypeProvider(private val componentType: jc3) : (oi2) -> ae1 {
    override fun invoke(module: oi2): ae1 = module.n().M(componentType)
}
