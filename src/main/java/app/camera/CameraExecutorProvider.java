/*
 * Declares the config option key under which a CameraX configuration can carry an IO executor.
 */
package app.camera;

import java.util.concurrent.Executor;

import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ReadableConfig;

public interface CameraExecutorProvider extends ReadableConfig {
    Config.Option<Executor> IO_EXECUTOR_KEY = Config.Option.create("camerax.core.io.ioExecutor", Executor.class);
}
