package imaging;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;

import androidx.annotation.Nullable;
import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;

/**
 * Conversions of camera frames.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * The frame as an ARGB bitmap, as the camera took it (not rotated). Null when the frame has no
     * image or is not YUV_420_888.
     */
    @Nullable
    public static Bitmap toBitmap(ImageProxy imageProxy) {
        Image image = imageProxy.getImage();
        if (image == null || image.getFormat() != ImageFormat.YUV_420_888) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer yBuffer = planes[0].getBuffer();
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();
        int yRowStride = planes[0].getRowStride();
        int yPixelStride = planes[0].getPixelStride();
        int uvRowStride = planes[1].getRowStride();
        int uvPixelStride = planes[1].getPixelStride();

        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int y = yBuffer.get(row * yRowStride + col * yPixelStride) & 0xff;
                int uvIndex = (row / 2) * uvRowStride + (col / 2) * uvPixelStride;
                int u = (uBuffer.get(uvIndex) & 0xff) - 128;
                int v = (vBuffer.get(uvIndex) & 0xff) - 128;
                // BT.601 full range
                int r = clamp(y + ((359 * v) >> 8));
                int g = clamp(y - ((88 * u + 183 * v) >> 8));
                int b = clamp(y + ((454 * u) >> 8));
                argb[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
