package http2

/**
 * Holds connection settings as a table of values plus a bit field of the assigned entries.
 * Unset fields are treated as their default value by the getters.
 *
 *
 * Concurrency: this class uses unsynchronized mutable state and is not safe for concurrent use
 * across threads.
 */
class Settings2 {
    // bit field specifying which entries in values are assigned
    private var flags: Int = 0
    /**
     * Indexed by setting id, so only ids 0..9 can be stored. Bit i of flags marks values[i] as
     * assigned.
     */
    private val values = IntArray(10)

    fun headerTableSize(): Int {
        val bit = 1 shl 1

        return if (flags and bit != 0) values[1] else -1
    }

    fun size(): Int {
        // Counts assigned entries, not the highest assigned id.
        return Integer.bitCount(flags)
    }

    fun valueAt(i: Int): Int {
        // Returns the raw slot even when unassigned, which is then 0 or a value left from before.
        return values[i]
    }

    val maxConcurrentStreams: Int
        get() {
            val bit = 1 shl 4

            return if (flags and bit != 0) values[4] else Integer.MAX_VALUE
        }

    fun getMaxFrameSize(defaultValue: Int): Int {
        val bit = 1 shl 5

        return if (flags and bit != 0) values[5] else defaultValue
    }

    val initialWindowSize: Int
        get() {
            val bit = 1 shl 7

            // An unset entry reads as 65535.
            return if (flags and bit != 0) values[7] else 65535
        }

    operator fun get(id: Int): Boolean {
        return flags and (1 shl id) != 0
    }

    operator fun set(id: Int, value: Int): Settings2 {
        // Ids outside 0..9 are ignored silently. This is still returned, so calls can chain.
        if (id >= 0) {
            if (id < values.size) {
                flags = flags or (1 shl id)
                values[id] = value
            }
        }
        return this
    }

    /** Writes `other` into this. */
    fun merge(other: Settings2) {
        for (i in 0 until 10) {
            // Copies only the entries assigned in other. Entries set only here are kept, and
            // entries set in both take other's value.
            if (other[i]) set(i, other.valueAt(i))
        }
    }

    companion object
}
