package app.bottomnav

/**
 * Handles a tap on the bottom navigation tab that is already selected; true when the screen acted on it.
 */
interface BoolSource {
    fun onTabReselected(): Boolean
}
