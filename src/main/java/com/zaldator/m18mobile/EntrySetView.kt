/*
 * Exposes a BackingMap's entries as a mutable set whose size, membership, removal, clearing and
 * iteration all delegate to the map, so removing through the view changes the map itself.
 */
package com.zaldator.m18mobile

/** Entry set view over a [BackingMap]; entries cannot be added through it. */
internal class EntrySetView<K, V>(val backing: BackingMap<K, V>) : AbstractEntrySet<MutableMap.MutableEntry<K, V>, K, V>() {

    override val size: Int
        get() = backing.size

    override fun clear() = backing.clear()

    /**
     * Hands the whole collection to the map's own bulk entry check instead of testing each element
     * here.
     */
    override fun containsAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean = backing.containsAllEntries(elements)

    override fun containsEntry(element: Map.Entry<K, V>): Boolean = backing.containsEntry(element)

    override fun removeEntry(element: MutableMap.MutableEntry<K, V>): Boolean = backing.removeEntry(element)

    override fun add(element: MutableMap.MutableEntry<K, V>): Boolean = throw UnsupportedOperationException()

    override fun addAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean = throw UnsupportedOperationException()

    override fun isEmpty(): Boolean = backing.isEmpty()

    override fun iterator(): MutableIterator<MutableMap.MutableEntry<K, V>> = backing.entriesIterator()

    /**
     * The map's mutability check runs before the inherited bulk removal touches any element.
     */
    override fun removeAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean { backing.checkIsMutable(); return super.removeAll(elements) }

    override fun retainAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean { backing.checkIsMutable(); return super.retainAll(elements) }
}
