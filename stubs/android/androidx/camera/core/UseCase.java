/*
 * Stand-in for CameraX (androidx.camera:camera-core), which the registry here does not serve. Only
 * the members the app calls.
 */
package androidx.camera.core;

/** A use of the camera (analysis, preview, capture) that a camera provider binds to a lifecycle. */
public abstract class UseCase {

    UseCase() {
    }
}
