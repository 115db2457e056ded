/*
 * Lazily creates one shared TaskScheduler for main-thread work, using the configured handler
 * scheduler when it is non-null and otherwise a HandlerScheduler on the main Looper.
 */
package app.scheduler;

import android.os.Looper;

import app.provider.ConfigHolder;
import app.provider.DefaultConfig;
import app.scheduling.TaskScheduler;

import java.util.concurrent.atomic.AtomicReference;

public final class MainScheduler {
    private static final AtomicReference<MainScheduler> instanceRef = new AtomicReference<>();
    private final TaskScheduler scheduler;

    private MainScheduler() {
        DefaultConfig config = ConfigHolder.getInstance().getConfig();
        TaskScheduler s = config.getHandler();
        scheduler = s != null ? s : new HandlerScheduler(Looper.getMainLooper());
    }

    private static MainScheduler getInstance() {
        // Racing threads may each build an instance, but only the first compareAndSet stores one;
        // a loser loops, reads the stored instance and returns it, so all callers get the same
        // scheduler.
        for (;;) {
            MainScheduler instance = instanceRef.get();
            if (instance != null) return instance;
            instance = new MainScheduler();
            if (instanceRef.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    public static TaskScheduler getScheduler() {
        return getInstance().scheduler;
    }
}
