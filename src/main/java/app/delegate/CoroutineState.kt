/*
 * Names three states of a suspending call: suspended, undecided, resumed.
 */
package app.delegate

enum class CoroutineState {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED
}
