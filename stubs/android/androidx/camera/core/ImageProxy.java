/*
 * Stand-in for CameraX (androidx.camera:camera-core), which the registry here does not serve. Only
 * the members the app calls.
 */
package androidx.camera.core;

import android.media.Image;

/** A camera frame; the analyzer closes it when done, and only then is the next frame delivered. */
public interface ImageProxy extends AutoCloseable {

    int getFormat();

    int getWidth();

    int getHeight();

    ImageInfo getImageInfo();

    /** The frame's image, or null when it has none. */
    Image getImage();

    @Override
    void close();
}
