package camera.processing;

import imaging.CaptureHandler;

import futures.FutureResult;

/**
 * Call release() when done. startCapture's future completes with a null value.
 */
public interface CaptureController extends CaptureHandler {
    /** Starts a capture. */
    FutureResult<Void> startCapture(int saveLocation, int flashType);

    /**
     * Method to be invoked to free resources
     */
    void release();
}
