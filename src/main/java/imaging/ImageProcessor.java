package imaging;

import androidx.camera.core.ImageProxy;

import tv.perception.android.vision.GraphicOverlay;

/**
 * Processes camera frames and draws what it finds on a GraphicOverlay.
 */
public interface ImageProcessor {

    /** Processes one frame; the processor closes the frame when done with it. */
    void processImage(ImageProxy image, GraphicOverlay graphicOverlay);

    /** Stops processing; frames that arrive later are ignored. */
    void stop();
}
