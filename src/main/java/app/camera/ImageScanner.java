package app.camera;

import androidx.camera.core.ImageProxy;

import com.google.mlkit.common.MlKitException;

import tv.perception.android.vision.GraphicOverlay;

/**
 * Scans camera frames for what it looks for and draws its findings on a GraphicOverlay.
 */
public interface ImageScanner {

    /** Scans one frame; the scanner closes the frame when done with it. */
    void analyze(ImageProxy image, GraphicOverlay graphicOverlay) throws MlKitException;

    /** Stops scanning; frames that arrive later are ignored. */
    void stop();
}
