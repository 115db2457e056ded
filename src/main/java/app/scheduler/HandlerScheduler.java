/*
 * Runs scheduler actions as Android Handler messages on one Looper. Each worker posts one
 * ScheduledAction per call and tags the message with itself, so cancelling the worker removes all
 * of its pending messages at once, while a single ScheduledAction can be cancelled alone. Actions
 * pass through the configured identity hook before posting, and a throwing action is wrapped in
 * IllegalStateException, reported to the registry's error handler and then handed to the thread's
 * uncaught exception handler.
 */
package app.scheduler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.actions.Action;
import app.errors.MissingErrorHandlerException;
import app.plugins.PluginRegistry;
import app.provider.ConfigHolder;
import app.provider.DefaultConfig;
import app.scheduling.Cancellable;
import app.scheduling.TaskScheduler;
import app.subscriptions.Cancellations;

import java.util.concurrent.TimeUnit;

class HandlerScheduler extends TaskScheduler {
    private final Handler handler;

    HandlerScheduler(Looper looper) {
        handler = new Handler(looper);
    }

    @Override
    public TaskScheduler.TaskRunner createWorker() {
        return new HandlerWorker(handler);
    }

    static class HandlerWorker extends TaskScheduler.TaskRunner {
        private final Handler handler;
        private final DefaultConfig hooks;
        /**
         * Volatile because cancel and schedule may run on different threads.
         */
        private volatile boolean disposed;

        HandlerWorker(Handler handler) {
            this.handler = handler;
            this.hooks = ConfigHolder.getInstance().getConfig();
        }

        @Override
        public Cancellable schedule(Action action) {
            return schedule(action, 0L, TimeUnit.MILLISECONDS);
        }

        @Override
        public Cancellable schedule(Action action, long delayTime, TimeUnit unit) {
            if (disposed) {
                return Cancellations.cancelled();
            }

            // The hook may replace the action before it is wrapped and posted.
            action = hooks.identity(action);

            ScheduledAction scheduledAction = new ScheduledAction(action, handler);
            Message message = Message.obtain(handler, scheduledAction);
            message.obj = this; // Used as token for unsubscription operation.
            // The delay is converted to milliseconds, so 2 with TimeUnit.SECONDS posts the message
            // 2000 ms later.
            handler.sendMessageDelayed(message, unit.toMillis(delayTime));
            // A cancel racing between the first check and the send may have cleared the queue
            // before this message was added, so the check is repeated and the runnable removed.
            if (disposed) {
                handler.removeCallbacks(scheduledAction);
                return Cancellations.cancelled();
            }
            return scheduledAction;
        }

        @Override
        public boolean isCancelled() {
            return disposed;
        }

        @Override
        public void cancel() {
            disposed = true;
            handler.removeCallbacksAndMessages(this);
        }
    }

    static final class ScheduledAction implements Runnable, Cancellable {
        private final Action action;
        private final Handler handler;
        private volatile boolean disposed; // false by default

        ScheduledAction(Action action, Handler handler) {
            this.action = action;
            this.handler = handler;
        }

        @Override
        public boolean isCancelled() {
            return disposed;
        }

        @Override
        public void cancel() {
            disposed = true;
            // Removes only this runnable, leaving the worker's other messages queued.
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            try {
                action.call();
            } catch (Throwable e) {
                // Wrap the failure, report it and hand it to the thread's uncaught exception handler.
                IllegalStateException error = (e instanceof MissingErrorHandlerException)? new IllegalStateException("Exception thrown on Scheduler.Worker thread. Add `onError` handling.", e) :
                        new IllegalStateException("Fatal Exception thrown on Scheduler.Worker thread.", e);
                PluginRegistry.getInstance().getErrorHandler().handleError(error);
                Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
            }
        }
    }
}
