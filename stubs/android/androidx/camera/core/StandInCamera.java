/*
 * The camera device of the CameraX stand-in: cameras can't be had here. What is held in front of
 * its lens is a picture given to show(); while a use case is bound and its lifecycle started, the
 * camera takes a frame of that picture every FRAME_MS, in YUV_420_888 as camera sensors deliver.
 */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInCamera {

    /** About 30 frames a second. */
    public static final long FRAME_MS = 33;

    private static final Map<UseCase, LifecycleOwner> bound = new LinkedHashMap<>();
    private static Bitmap scene;
    private static byte[][] scenePlanes;
    private static Handler clock;

    private StandInCamera() {
    }

    /** Holds this picture in front of the lens (null: nothing, and no frames are taken). */
    public static synchronized void show(Bitmap picture) {
        scene = picture;
        scenePlanes = picture == null ? null : toYuv420(picture);
    }

    /** Binds the use cases to the owner's lifecycle; frames flow while it is started. */
    public static void open(LifecycleOwner owner, UseCase... useCases) {
        for (UseCase useCase : useCases) {
            if (useCase != null) {
                bound.put(useCase, owner);
            }
        }
        if (clock == null) {
            clock = new Handler(Looper.getMainLooper());
            clock.postDelayed(StandInCamera::takeFrames, FRAME_MS);
        }
    }

    public static void close(UseCase... useCases) {
        for (UseCase useCase : useCases) {
            bound.remove(useCase);
        }
    }

    public static void closeAll() {
        bound.clear();
    }

    private static void takeFrames() {
        for (Map.Entry<UseCase, LifecycleOwner> entry : new ArrayList<>(bound.entrySet())) {
            boolean started = entry.getValue().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
            if (started && entry.getKey() instanceof ImageAnalysis) {
                Frame frame = takeFrame();
                if (frame != null) {
                    ((ImageAnalysis) entry.getKey()).onFrame(frame);
                }
            }
        }
        if (bound.isEmpty()) {
            clock = null;
        } else {
            clock.postDelayed(StandInCamera::takeFrames, FRAME_MS);
        }
    }

    private static synchronized Frame takeFrame() {
        if (scene == null) {
            return null;
        }
        return new Frame(scene.getWidth(), scene.getHeight(), scenePlanes);
    }

    /** ARGB to YUV 4:2:0 (BT.601, full range): a Y plane, then U and V at half width and height. */
    private static byte[][] toYuv420(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] argb = new int[width * height];
        picture.getPixels(argb, 0, width, 0, 0, width, height);
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        byte[] y = new byte[width * height];
        byte[] u = new byte[chromaWidth * chromaHeight];
        byte[] v = new byte[chromaWidth * chromaHeight];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int pixel = argb[row * width + col];
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                y[row * width + col] = (byte) clamp((77 * r + 150 * g + 29 * b) >> 8);
                if (row % 2 == 0 && col % 2 == 0) {
                    int chroma = (row / 2) * chromaWidth + col / 2;
                    u[chroma] = (byte) clamp(((-43 * r - 85 * g + 128 * b) >> 8) + 128);
                    v[chroma] = (byte) clamp(((128 * r - 107 * g - 21 * b) >> 8) + 128);
                }
            }
        }
        return new byte[][] {y, u, v};
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /** One frame: a YUV_420_888 image, upright (rotation 0). */
    static final class Frame implements ImageProxy, ImageInfo {
        private final FrameImage image;
        private final List<Runnable> onClose = new ArrayList<>();
        private boolean closed;

        Frame(int width, int height, byte[][] planes) {
            image = new FrameImage(width, height, planes);
        }

        void onClose(Runnable action) {
            onClose.add(action);
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return image.getWidth();
        }

        @Override
        public int getHeight() {
            return image.getHeight();
        }

        @Override
        public ImageInfo getImageInfo() {
            return this;
        }

        @Override
        public int getRotationDegrees() {
            return 0;
        }

        @Override
        public Image getImage() {
            return image;
        }

        @Override
        public synchronized void close() {
            if (closed) {
                return;
            }
            closed = true;
            image.close();
            for (Runnable action : onClose) {
                action.run();
            }
        }
    }

    private static final class FrameImage extends Image {
        private final int width;
        private final int height;
        private final long timestamp = SystemClock.elapsedRealtimeNanos();
        private final Plane[] planes;

        FrameImage(int width, int height, byte[][] data) {
            this.width = width;
            this.height = height;
            int chromaWidth = (width + 1) / 2;
            planes = new Plane[] {
                new FramePlane(data[0], width), new FramePlane(data[1], chromaWidth), new FramePlane(data[2], chromaWidth)
            };
            mIsImageValid = true;
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            throwISEIfImageIsInvalid();
            return planes;
        }

        @Override
        public void close() {
            mIsImageValid = false;
        }
    }

    private static final class FramePlane extends Image.Plane {
        private final byte[] data;
        private final int rowStride;

        FramePlane(byte[] data, int rowStride) {
            this.data = data;
            this.rowStride = rowStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return 1;
        }

        @Override
        public ByteBuffer getBuffer() {
            return ByteBuffer.wrap(data).asReadOnlyBuffer();
        }
    }
}
