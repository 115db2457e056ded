package app.camera;

import java.util.concurrent.Executor;

import w.d2_2;
import w.t0_2;

public interface CameraExecutorProvider extends d2_2 {
    /**
     * Shared constant, so all users refer to one key with Executor values.
     */
    t0_2.a_2<Executor> IO_EXECUTOR_KEY = t0_2.a_2.a("camerax.core.io.ioExecutor", Executor.class);
}
