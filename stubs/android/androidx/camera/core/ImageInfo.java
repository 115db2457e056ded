/*
 * Stand-in for CameraX (androidx.camera:camera-core), which the registry here does not serve. Only
 * the members the app calls.
 */
package androidx.camera.core;

/** Metadata of a camera frame. */
public interface ImageInfo {

    /** Degrees to rotate the frame clockwise to see it upright. */
    int getRotationDegrees();
}
