/*
 * Passes each runnable to a delegate executor and reacts when that hand-off throws a
 * RuntimeException. If the fallbackCheck token has already requested cancellation, the
 * fallbackAction source is cancelled; otherwise the errorHandler task fails with the exception. In
 * both cases the exception is rethrown to the caller.
 */
package app.concurrent;

import java.util.concurrent.Executor;

public final class FallbackExecutor implements Executor {
    public final Executor delegate;
    public final com.google.android.gms.tasks.CancellationTokenSource fallbackAction;
    public final com.google.android.gms.tasks.TaskCompletionSource errorHandler;
    public final com.google.android.gms.tasks.CancellationToken fallbackCheck;

    public FallbackExecutor(Executor executor, com.google.android.gms.tasks.CancellationToken fallbackCheck, com.google.android.gms.tasks.CancellationTokenSource fallbackAction, com.google.android.gms.tasks.TaskCompletionSource taskCallback) {
        this.delegate = executor;
        this.fallbackCheck = fallbackCheck;
        this.fallbackAction = fallbackAction;
        this.errorHandler = taskCallback;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        Executor executor = this.delegate;
        com.google.android.gms.tasks.CancellationToken fallbackCheck = this.fallbackCheck;
        com.google.android.gms.tasks.CancellationTokenSource fallbackAction = this.fallbackAction;
        com.google.android.gms.tasks.TaskCompletionSource taskCallback = this.errorHandler;
        try {
            executor.execute(runnable);
        } catch (RuntimeException e) {
            // When the delegate runs the runnable on the calling thread, a RuntimeException from
            // the runnable itself also lands here.
            if (fallbackCheck.isCancellationRequested()) {
                fallbackAction.cancel();
            } else {
                taskCallback.setException(e);
            }
            throw e;
        }
    }
}
