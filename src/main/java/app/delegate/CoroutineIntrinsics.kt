/*
 * Starts a suspend lambda with a receiver as a raw continuation, without dispatching it through
 * the context's interceptor. A lambda compiled to BaseContinuationImpl builds its own continuation
 * through create. Any other suspend function is wrapped in a small two-step state machine that
 * holds the completion. intercepted() then gives the caller a continuation that does dispatch, so
 * the usual order is to create, then intercept, then resume with Unit. The suppressed warnings let
 * this code reach the standard library's internal continuation classes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.delegate

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    // The completion goes through the coroutine debug-probe hook before anything wraps it, so the
    // probe sees the coroutine when it is created.
    val probeCompletion = probeCoroutineCreated(completion)
    return if (this is BaseContinuationImpl) {
        create(receiver, probeCompletion)
    } else {
        val context = probeCompletion.context
        // A suspend function that is not a compiled continuation is wrapped in one that runs it once
        if (context === EmptyCoroutineContext) {
            // A restricted continuation is used when the context is empty, so no interceptor or
            // dispatcher is involved. Otherwise the wrapper keeps the completion's context.
            object : RestrictedContinuationImpl(probeCompletion as Continuation<Any?>) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        // The first resume rethrows a failure it was started with; otherwise it
                        // calls the function with this wrapper as its continuation. The call may
                        // return COROUTINE_SUSPENDED or a final value, and either one is returned
                        // as it is.
                        0 -> {
                            label = 1
                            result.getOrThrow()
                            (this@createCoroutineUnintercepted as Function2<R, Continuation<T>, Any?>)
                                .invoke(receiver, this as Continuation<T>)
                        }
                        // This step is reached only if the function suspended and later resumed
                        // the wrapper. Its result becomes the coroutine's final result, and label
                        // 2 makes any further resume fail.
                        1 -> {
                            label = 2
                            result.getOrThrow()
                        }
                        else -> error("This coroutine had already completed")
                    }
            }
        } else {
            object : ContinuationImpl(probeCompletion as Continuation<Any?>, context) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        0 -> {
                            label = 1
                            result.getOrThrow()
                            (this@createCoroutineUnintercepted as Function2<R, Continuation<T>, Any?>)
                                .invoke(receiver, this as Continuation<T>)
                        }
                        1 -> {
                            label = 2
                            result.getOrThrow()
                        }
                        else -> error("This coroutine had already completed")
                    }
            }
        }
    }
}

/**
 * Only ContinuationImpl can look up an interceptor. Any other continuation is returned unchanged.
 */
fun <T> Continuation<T>.intercepted(): Continuation<T> =
    ((this as? ContinuationImpl)?.intercepted() ?: this) as Continuation<T>
