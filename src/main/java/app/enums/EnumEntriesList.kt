/*
 * Presents an array of enum constants as a read-only list with bounds-checked access and
 * constant-time lookup by ordinal.
 */
package app.enums

import java.io.Serializable

internal class EnumEntriesList<T : Enum<T>>(private val entries: Array<out T>) : AbstractList<T>(), EnumEntries<T>, Serializable {
    override val size: Int get() = entries.size

    override fun get(index: Int): T {
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        }
        return entries[index]
    }

    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        // The constant's ordinal is the only slot checked. If a different constant sits there, or
        // the array is shorter, the result is -1.
        return if (entries.getOrNull(ordinal) == element) ordinal else -1
    }

    /**
     * Only the ordinal slot is ever checked, so this always equals indexOf.
     */
    override fun lastIndexOf(element: T): Int = indexOf(element)

    override fun contains(element: T): Boolean = entries.getOrNull(element.ordinal) == element
}
