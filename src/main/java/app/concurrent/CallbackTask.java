/*
 * Runs a callable on whatever thread executes this runnable and completes a TaskCompletionSource
 * with the value call() returned, or with an MlKitException if call() throws an Exception.
 */
package app.concurrent;

import java.util.concurrent.Callable;

/**
 * Runs the callable and reports one outcome to callback: the result, or an error.
 */
public final class CallbackTask implements Runnable {
    public final Callable callable;
    public final com.google.android.gms.tasks.TaskCompletionSource callback;

    public CallbackTask(Callable callable, com.google.android.gms.tasks.TaskCompletionSource callback) {
        this.callable = callable;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Callable callable = this.callable;
        com.google.android.gms.tasks.TaskCompletionSource taskCallback = this.callback;
        Object call;
        try {
            call = callable.call();
        } catch (com.google.mlkit.common.MlKitException e) {
            taskCallback.setException(e);
            return;
        } catch (Exception e2) {
            // Any other Exception is wrapped with code 13 and kept as the cause, so failures reach
            // the task as an MlKitException.
            taskCallback.setException(new com.google.mlkit.common.MlKitException("Internal error has occurred when executing ML Kit tasks", 13, e2));
            return;
        }
        // This sits outside the try, so a problem in setResult is not turned into setException.
        taskCallback.setResult(call);
    }
}
