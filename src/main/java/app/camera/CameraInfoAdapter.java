/*
 * Lets capture metadata from a CameraCaptureResult be used wherever an ImageInfo is expected,
 * while getDelegate returns the wrapped result to callers that need more than the ImageInfo view.
 */
package app.camera;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.impl.CameraCaptureResult;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;

/**
 * Forwards the tag bundle, Exif data and timestamp to the wrapped CameraCaptureResult unchanged;
 * the rotation ignores it.
 */
public final class CameraInfoAdapter implements ImageInfo {
    private final CameraCaptureResult delegate;

    public CameraInfoAdapter(CameraCaptureResult cameraInfo) {
        this.delegate = cameraInfo;
    }

    @Override
    public TagBundle getTagBundle() {
        return this.delegate.getTagBundle();
    }

    @Override
    public void populateExifData(ExifData.Builder builder) {
        this.delegate.populateExifData(builder);
    }

    @Override
    public long getTimestamp() {
        return this.delegate.getTimestamp();
    }

    @Override
    public int getRotationDegrees() {
        // This is a constant 0 for every capture, whatever the device orientation was.
        return 0;
    }

    public CameraCaptureResult getDelegate() {
        return this.delegate;
    }
}
