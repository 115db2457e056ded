/*
 * Runs a suspend block on the caller's thread without dispatching, so its code up to the first
 * suspension finishes before the starting call returns. startUndispatched hands the outcome to a
 * completion continuation, while startUndispatchedOrReturn lets a ScopeCoroutine return the value
 * directly or signal suspension. The Suppress annotation lets this file reach kotlinx.coroutines
 * internals.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

// Runs the block directly in the caller's thread, with the completion's thread context installed.
internal fun <R, T> (suspend R.() -> T).startUndispatched(receiver: R, completion: Continuation<T>) {
    // The probed continuation, not the raw one, receives the block and every resume below.
    val actualCompletion: Continuation<T> = probeCoroutineCreated(completion)
    val result: Any? = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, actualCompletion)
        } finally {
            // Restored in finally so a block that throws does not leave the coroutine's thread
            // context on the caller's thread.
            restoreThreadContext(context, oldValue)
        }
    }
    catch (e: Throwable) {
        actualCompletion.resumeWithException(e)
        return
    }
    // A suspended block resumes the completion itself later, so only an immediate value is
    // delivered here.
    if (result !== COROUTINE_SUSPENDED)
        actualCompletion.resume(result as T)
}

// Returns the unboxed result, or COROUTINE_SUSPENDED if the scope still waits for its children.
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(receiver:  R, block: suspend R.() -> T): Any? {
    var result : Any?
    try {
        result = (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
    }
    catch (e: Throwable) {
        result = CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) throw state.cause
    return state.unboxState()
}
