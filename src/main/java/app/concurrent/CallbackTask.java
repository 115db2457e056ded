package app.concurrent;

import java.util.concurrent.Callable;

/**
 * Runs the callable and reports one outcome to callback: c with the result, or b with an error.
 */
public final class CallbackTask implements Runnable {
    public final Callable callable;
    public final e8.m callback;

    public CallbackTask(Callable callable, e8.m callback) {
        this.callable = callable;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Callable callable = this.callable;
        e8.m taskCallback = this.callback;
        Object call;
        try {
            call = callable.call();
        } catch (ob.a_2 e) {
            taskCallback.b(e);
            return;
        } catch (Exception e2) {
            taskCallback.b(new ob.a_2("Internal error has occurred when executing ML Kit tasks", 13, e2));
            return;
        }
        taskCallback.c(call);
    }
}
