/*
 * Stand-in for CameraX (androidx.camera:camera-core), which the registry here does not serve, and
 * whose cameras are devices that can't be had here. Only the members the app calls. The frames come
 * from StandInCamera, the camera device of this stand-in.
 */
package androidx.camera.core;

/** Which camera a use case binds to, by the direction its lens faces. */
public final class CameraSelector {

    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    private final int lensFacing;

    private CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    public static final class Builder {
        private int lensFacing = LENS_FACING_BACK;

        public Builder requireLensFacing(int lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector(lensFacing);
        }
    }
}
