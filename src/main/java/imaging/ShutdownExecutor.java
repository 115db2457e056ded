package imaging;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs tasks on another executor until shutdown(); after that, tasks given or still waiting are
 * dropped.
 */
public class ShutdownExecutor implements Executor {

    private final Executor executor;
    private final AtomicBoolean shutdown = new AtomicBoolean();

    public ShutdownExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        if (shutdown.get()) {
            return;
        }
        executor.execute(() -> {
            // Checked again, as shutdown() may have come while the task was waiting.
            if (shutdown.get()) {
                return;
            }
            command.run();
        });
    }

    public void shutdown() {
        shutdown.set(true);
    }
}
