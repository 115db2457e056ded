package app.camera;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

import app.util2.FileLogger;

/**
 * Holds the process's CameraX provider, delivered on the main thread once the camera is ready.
 */
public class CameraViewModel extends AndroidViewModel {

    private final MutableLiveData<ProcessCameraProvider> cameraProvider = new MutableLiveData<>();

    public CameraViewModel(@NonNull Application application) {
        super(application);
        ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(application);
        future.addListener(() -> {
            try {
                cameraProvider.setValue(future.get());
            } catch (ExecutionException | InterruptedException e) {
                FileLogger.log("[CAMERA] Camera provider unavailable: " + e);
            }
        }, ContextCompat.getMainExecutor(application));
    }

    public LiveData<ProcessCameraProvider> getCameraProvider() {
        return cameraProvider;
    }
}
