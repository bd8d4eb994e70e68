/*
 * Sorts modules ascending by their order field; resolveModules applies it before the tree is
 * built.
 */
package com.zaldator.m18mobile

import com.zaldator.m18core.model.Module

class ModuleOrderComparator : kotlin.Comparator<com.zaldator.m18core.model.Module> {
    override fun compare(o1: Module, o2: Module): Int {
        return compareValues(o1.order, o2.order)
    }
}
