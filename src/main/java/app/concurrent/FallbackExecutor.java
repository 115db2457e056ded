package app.concurrent;

import java.util.concurrent.Executor;

/**
 * Wraps a delegate executor and only acts when the delegate throws a RuntimeException on
 * submission.
 */
public final class FallbackExecutor implements Executor {
    public final Executor delegate;
    public final e8.b_2 fallbackAction;
    public final e8.m errorHandler;
    public final e8.a_2 fallbackCheck;

    public FallbackExecutor(Executor executor, e8.a_2 fallbackCheck, e8.b_2 fallbackAction, e8.m taskCallback) {
        this.delegate = executor;
        this.fallbackCheck = fallbackCheck;
        this.fallbackAction = fallbackAction;
        this.errorHandler = taskCallback;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        Executor executor = this.delegate;
        e8.a_2 fallbackCheck = this.fallbackCheck;
        e8.b_2 fallbackAction = this.fallbackAction;
        e8.m taskCallback = this.errorHandler;
        try {
            executor.execute(runnable);
        } catch (RuntimeException e) {
            if (fallbackCheck.a()) {
                fallbackAction.a();
            } else {
                taskCallback.b(e);
            }
            throw e;
        }
    }
}
