/*
 * Stand-in for CameraX (androidx.camera:camera-lifecycle), which the registry here does not serve.
 * Only the members the app calls. It binds use cases to StandInCamera, the stand-in's camera device,
 * which has one camera whatever lens the selector asks for.
 */
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.StandInCamera;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public final class ProcessCameraProvider {

    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private ProcessCameraProvider() {
    }

    /** The process's camera provider; the stand-in's camera is ready at once. */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    /** Binds the use cases to the owner's lifecycle; they are unbound when it is destroyed. */
    public void bindToLifecycle(LifecycleOwner owner, CameraSelector cameraSelector, UseCase... useCases) {
        StandInCamera.open(owner, useCases);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                StandInCamera.close(useCases);
            }
        });
    }

    public void unbind(UseCase... useCases) {
        StandInCamera.close(useCases);
    }

    public void unbindAll() {
        StandInCamera.closeAll();
    }
}
