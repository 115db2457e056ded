package app.enums

/**
 * Creates a new instance of [EnumEntries] from the given array.
 */
fun <E : Enum<E>> enumEntriesOf(entries: Array<out E>): EnumEntries<E> = EnumEntriesList(entries)
