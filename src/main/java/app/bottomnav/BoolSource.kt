package app.bottomnav

/**
 * Reports one availability flag; callers decide what it gates.
 */
interface BoolSource {
    fun isAvailable(): Boolean
}
