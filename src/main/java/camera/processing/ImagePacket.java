package camera.processing;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.utils.ExifData;
import androidx.camera.core.impl.utils.TransformUtils;
import androidx.camera.core.ImageProxy;

import androidx.core.util.Preconditions;

import capture.CaptureInfo;

/**
 * An immutable holder of image and capture data.
 *
 * @param <T> the type of data used by the underlying implementation.
 */
public abstract class ImagePacket<T> {

    /**
     * Create an {@link ImagePacket} from a {@link ImageProxy}.
     *
     * <p>The size is determined by checking the size of the image.
     */
    public static ImagePacket<ImageProxy> ofImageProxy(
            @NonNull ImageProxy imageProxy,
            @Nullable ExifData exif,
            @NonNull Rect sensorToBufferTransform,
            int rotationDegrees,
            @NonNull Matrix sensorToBufferBaseMatrix,
            CaptureInfo captureResult) {
        // The size comes from the proxy's width and height. Use ofImageProxyWithSize when the
        // payload size differs.
        Size size = new Size(imageProxy.getWidth(), imageProxy.getHeight());
        return ofImageProxyWithSize(imageProxy, exif, size,
                sensorToBufferTransform,
                rotationDegrees, sensorToBufferBaseMatrix, captureResult);
    }

    /**
     * Create an {@link ImagePacket} from a {@link ImageProxy} and specify the size.
     */
    public static ImagePacket<ImageProxy> ofImageProxyWithSize(
            @NonNull ImageProxy imageProxy,
            @Nullable ExifData exif,
            @NonNull Size size,
            @NonNull Rect sensorToBufferTransform,
            int rotationDegrees,
            @NonNull Matrix sensorToBufferBaseMatrix,
            CaptureInfo captureResult) {

        // JPEG payloads must carry Exif. Checking here makes a null exif throw
        // NullPointerException at creation rather than later. Other formats accept null.
        if (imageProxy.getFormat() == ImageFormat.JPEG) {
            Preconditions.checkNotNull(exif, "JPEG image must have Exif.");
        }
        // The format is read from the proxy itself, so it always matches the payload.
        return new VodPortalAdapter<>(imageProxy, exif, imageProxy.getFormat(), size,
                sensorToBufferTransform, rotationDegrees, sensorToBufferBaseMatrix, captureResult);
    }

    /**
     * Create an {@link ImagePacket} from a {@link Bitmap}.
     */
    public static ImagePacket<Bitmap> ofBitmap(
            @NonNull Bitmap bitmap,
            @Nullable ExifData exif,
            @NonNull Rect sensorToBufferTransform,
            int rotationDegrees,
            @NonNull Matrix sensorToBufferBaseMatrix,
            CaptureInfo captureResult) {
        Size size = new Size(bitmap.getWidth(), bitmap.getHeight());
        // A Bitmap payload is always reported as FLEX_RGBA_8888, whatever its config. No Exif is
        // required.
        return new VodPortalAdapter<>(bitmap, exif, ImageFormat.FLEX_RGBA_8888,
                size, sensorToBufferTransform,
                rotationDegrees, sensorToBufferBaseMatrix, captureResult);
    }

    /**
     * Create an {@link ImagePacket} from a byte array.
     */
    public static ImagePacket<byte[]> ofBytes(
            @NonNull byte[] jpegBytes,
            @NonNull ExifData exifData,
            int format,
            @NonNull Size size,
            @NonNull Rect sensorToBufferTransform,
            int rotationDegrees,
            @NonNull Matrix sensorToBufferBaseMatrix,
            CaptureInfo captureResult) {
        // The format, size and Exif are taken as given. Nothing here checks them against the
        // bytes.
        return new VodPortalAdapter<>(jpegBytes, exifData, format, size,
                sensorToBufferTransform, rotationDegrees, sensorToBufferBaseMatrix, captureResult);
    }

    /**
     * Get the format of the image.
     *
     * <p>The value will be one of the formats defined in {@link ImageFormat}.
     */
    public abstract int getFormat();

    /**
     * Return the size of the image.
     */
    public abstract Size getSize();

    /**
     * Returns the image.
     */
    @Nullable
    public abstract T getPayload();

    /**
     * Returns the Exif data.
     */
    @Nullable
    public abstract ExifData getExif();

    /**
     * Return rotation degrees to rotate the image buffer clockwise.
     */
    public abstract int getRotationDegrees();

    /**
     * Returns the transformation of the {@link ImagePacket}.
     */
    @NonNull
    public abstract Matrix getSensorToBufferTransform();

    /**
     * Returns the {@link CaptureInfo}.
     */
    public abstract CaptureInfo getCaptureResult();
    /**
     * The crop rect of buffer frame on the sensor.
     */
    @NonNull
    public abstract Rect getCropRect();

    /**
     * Checks the crop rect against the size of the image.
     */
    public boolean hasMatchingAspectRatio() {
        // Returns true when the crop rect does not cover the whole image. For example, crop
        // (0,0,640,480) on a 640x480 image gives false.
        return TransformUtils.hasCropping(getCropRect(), getSize());
    }
}
