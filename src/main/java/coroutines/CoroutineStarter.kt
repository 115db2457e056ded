/*
 * Starts coroutines through their interceptor in cancellable mode; runSafely delivers any
 * exception thrown while starting to the completion first and then rethrows it to the caller.
 */
package coroutines

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith

// Reports the failure to the completion and then rethrows it to the caller.
private fun Continuation<*>.resumeWithException(e: Throwable) {
    resumeWith(Result.failure(e))
    throw e
}

internal fun Continuation<Unit>.startCoroutineCancellable(fatalCompletion: Continuation<*>): Unit =
        runSafely(fatalCompletion) {
            intercepted().resumeCancellableWith(Result.success(Unit))
        }

internal fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
    receiver: R, completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) =
    runSafely(completion) {
        // Creates the coroutine, wraps it with the context's interceptor, then resumes it with
        // Unit to run the body; onCancellation is passed on for a cancelled resume.
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit), onCancellation)
    }
    

private inline fun runSafely(completion: Continuation<*>, block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}
