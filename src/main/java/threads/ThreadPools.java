/*
 * Holds one lazily created set of three task executors (default, I/O and CPU). Each executor comes
 * from the registry's config, or is created when the config supplies none. getInstance publishes
 * the set with a compare-and-set loop, so concurrent first callers all agree on one instance. A
 * thread that loses the race shuts down the executors it built that the winner does not share.
 * getExecutor hands out the I/O executor, wrapped by ExecutorWrappers.
 */
package threads;

import scheduling.TaskExecutor;
import lifecycle.Shutdownable;
import executors.ExecutorConfig;
import executors.ExecutorRegistry;
import executors.ExecutorWrappers;

import java.util.concurrent.atomic.AtomicReference;

public final class ThreadPools {

    private static final AtomicReference<ThreadPools> INSTANCE = new AtomicReference<>();


    private final TaskExecutor defaultExecutor;
    private final TaskExecutor ioExecutor;
    private final TaskExecutor cpuExecutor;

    private ThreadPools() {
        ExecutorConfig config = ExecutorRegistry.getInstance().getConfig();
        TaskExecutor defaultExecutor = config.getDefaultExecutor();
        if (defaultExecutor != null) {
            this.defaultExecutor = defaultExecutor;
        } else {
            this.defaultExecutor = ExecutorConfig.createDefaultExecutor();
        }
        TaskExecutor ioExecutor = config.getIoExecutor();
        if (ioExecutor != null) {
            this.ioExecutor = ioExecutor;
        } else {
            this.ioExecutor = ExecutorConfig.createIoExecutor();
        }
        TaskExecutor cpuExecutor = config.getCpuExecutor();
        if (cpuExecutor != null) {
            this.cpuExecutor = cpuExecutor;
        } else {
            this.cpuExecutor = ExecutorConfig.createCpuExecutor();
        }
    }

    /**
     * When two threads race, both build a ThreadPools, but only the instance whose compareAndSet
     * succeeds is kept. The losing thread cleans up, then loops and returns the winner on its next
     * pass.
     */
    private static ThreadPools getInstance() {
        while (true) {
            ThreadPools instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }
            ThreadPools newInstance = new ThreadPools();
            if (INSTANCE.compareAndSet(null, newInstance)) {
                return newInstance;
            }
            // another thread won the race; release the executors created here that the winner does not share
            ThreadPools winner = INSTANCE.get();
            shutdownIfUnshared(newInstance.defaultExecutor, winner.defaultExecutor);
            shutdownIfUnshared(newInstance.ioExecutor, winner.ioExecutor);
            shutdownIfUnshared(newInstance.cpuExecutor, winner.cpuExecutor);
        }
    }

    /**
     * An executor that is the same object as the winner's, such as one the config supplied to both
     * instances, is left running. Only a distinct spare that implements Shutdownable is shut down.
     */
    private static void shutdownIfUnshared(TaskExecutor spare, TaskExecutor used) {
        if (spare != used && spare instanceof Shutdownable) {
            ((Shutdownable) spare).shutdown();
        }
    }

    public static TaskExecutor getExecutor() {
        return ExecutorWrappers.wrap(getInstance().ioExecutor);
    }

    /**
     * Each executor implementing Shutdownable is shut down, and any other executor is left as it
     * is.
     */
    synchronized void shutdownExecutors() {
        if (defaultExecutor instanceof Shutdownable) {
            ((Shutdownable) defaultExecutor).shutdown();
        }
        if (ioExecutor instanceof Shutdownable) {
            ((Shutdownable) ioExecutor).shutdown();
        }
        if (cpuExecutor instanceof Shutdownable) {
            ((Shutdownable) cpuExecutor).shutdown();
        }
    }
}
