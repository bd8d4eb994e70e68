/*
 * Keeps nodes in an array-backed binary heap ordered by their compareTo, and writes each node's
 * slot into node.index and its owner into node.heap on every move. add appends a node and sifts it
 * up. remove and removeFirstOrNull move the last node into the freed slot, sift it up or down,
 * then detach the removed node. peek, remove and removeFirstOrNull lock on the heap object.
 */
package com.zaldator.m18mobile

import kotlinx.coroutines.InternalCoroutinesApi

/**
 * Binary min-heap of nodes where each node keeps its own index,
 * so that it can be removed from the heap easily.
 */
@InternalCoroutinesApi
open class IndexedMinHeap<T>
    where T: HeapNode, T: Comparable<T> {

    @JvmField
    var heap: Array<T?>? = null
    @Volatile
    private var _size = 0

    val size: Int get() = _size

    val isEmpty: Boolean
        get() = size == 0

    fun peek(): T? = synchronized(this) { top() }

    @PublishedApi
    internal fun add(node: T) {
        if (DebugFlags.assertionsEnabled() && node.heap != null) throw AssertionError()
        node.heap = this
        // ensureCapacity runs before the size grows, so slot i always fits in the returned array.
        val a = ensureCapacity()
        val i = size
        setSize(i + 1)
        a[i] = node
        node.index = i
        siftUp(i)
    }

    fun remove(node: T): Boolean = synchronized(this) {
        if (node.heap == null) {
            false
        } else {
            val i = node.index
            if (DebugFlags.assertionsEnabled() && i < 0) throw AssertionError()
            removeAtImpl(i)
            true
        }
    }

    fun removeFirstOrNull(): T? = synchronized(this) { if (size > 0) removeAtImpl(0) else null }

    fun setSize(value: Int) { _size = value }

    @PublishedApi
    internal fun top(): T? = heap?.get(0)

    @PublishedApi
    internal fun removeAtImpl(index: Int): T {
        if (DebugFlags.assertionsEnabled() && size <= 0) throw AssertionError()
        val a = heap!!
        setSize(size - 1)
        if (index < size) {
            swap(index, size)
            var i = index
            // The parent of slot i is (i - 1) / 2, so for index 5 it is 2.
            var j = (i - 1) / 2
            if (index > 0) {
                @Suppress("UNCHECKED_CAST")
                if (a[i]!! < a[j]!!) {
                    swap(i, j)
                    i = j
                    siftUp(i)
                } else siftDown(index)
            } else siftDown(index)
        }
        // After the swap the removed node sits in the old last slot, now a[size]. Clearing heap
        // and setting index to -1 makes a later remove of the same node return false.
        return a[size]!!.also {
            if (DebugFlags.assertionsEnabled() && it.heap !== this) throw AssertionError()
            it.heap = null
            it.index = -1
            a[size] = null
        }
    }

    fun ensureCapacity(): Array<T?> = heap.let { a ->
        when {
            a == null -> {
                @Suppress("UNCHECKED_CAST")
                (arrayOfNulls<HeapNode>(4) as Array<T?>).let { heap = it
                    it }
            }
            // A full array doubles in length, so with 4 nodes the next add copies it to length 8.
            size >= a.size -> {
                a.copyOf(size * 2).let {
                    heap = it
                    it }
            }
            else -> a
        }
    }

    fun siftUp(index: Int) {
        heap!!.let { a ->
            var i = index
            while (i > 0) {
                val j = (i - 1) / 2
                @Suppress("UNCHECKED_CAST")
                if (a[j]!! <= a[i]!!) break
                swap(i, j)
                i = j
            }
        }
    }

    fun siftDown(index: Int) {
        heap!!.let { a ->
            var i = index
            while (true) {
                // The children of i are 2i+1 and 2i+2, so for i = 1 they are 3 and 4, and the
                // smaller one is picked.
                val j = i * 2 + 1
                if (j >= size) break
                var m = j
                val k = j + 1
                @Suppress("UNCHECKED_CAST")
                if (k < size && a[k]!! < a[j]!!) m = k
                @Suppress("UNCHECKED_CAST")
                if (a[i]!! <= a[m]!!) break
                swap(i, m)
                i = m
            }
        }
    }

    fun swap(i: Int, j: Int) {
        val h = heap!!
        val nodeJ = h[j]!!
        val nodeI = h[i]!!
        h[i] = nodeJ
        h[j] = nodeI
        // Indexes change together with the slots, so remove(node) finds its position without
        // searching.
        nodeJ.index = i
        nodeI.index = j
    }

}
