/*
 * Stand-in for the decoder of ML Kit's barcode scanner, which is native code that can't run under
 * Robolectric: a shadow of BarcodeScanning, the scanner's entry, whose scanners decode with zxing on
 * a worker thread, as ML Kit does, and answer ML Kit's own Barcode objects. Tests name it in
 * @Config(shadows = ...).
 */
package barcodestub;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.odml.image.MlImage;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BarcodeScanning.class)
public class ShadowBarcodeScanning {

    private static final Executor WORKER = Executors.newSingleThreadExecutor();

    @Implementation
    protected static BarcodeScanner getClient() {
        return new ZxingScanner();
    }

    @Implementation
    protected static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new ZxingScanner();
    }

    private static final class ZxingScanner implements BarcodeScanner {

        @Override
        public Task<List<Barcode>> process(InputImage image) {
            LuminanceSource source = luminance(image);
            return Tasks.call(WORKER, () -> decode(source));
        }

        @Override
        public Task<List<Barcode>> process(MlImage image) {
            throw new UnsupportedOperationException("MlImage");
        }

        @Override
        public Task<List<Barcode>> process(Bitmap bitmap, int rotationDegrees) {
            return process(InputImage.fromBitmap(bitmap, rotationDegrees));
        }

        @Override
        public Task<List<Barcode>> process(Image image, int rotationDegrees) {
            return process(InputImage.fromMediaImage(image, rotationDegrees));
        }

        @Override
        public Task<List<Barcode>> process(Image image, int rotationDegrees, Matrix matrix) {
            return process(InputImage.fromMediaImage(image, rotationDegrees, matrix));
        }

        @Override
        public Task<List<Barcode>> process(ByteBuffer buffer, int width, int height, int rotationDegrees, int format) {
            return process(InputImage.fromByteBuffer(buffer, width, height, rotationDegrees, format));
        }

        @Override
        public int getDetectorType() {
            return TYPE_BARCODE_SCANNING;
        }

        @Override
        public Feature[] getOptionalFeatures() {
            return new Feature[0];
        }

        @Override
        public void close() {
        }
    }

    /** The image's brightness, read while the caller still holds the image. */
    private static LuminanceSource luminance(InputImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        Bitmap bitmap = image.getBitmapInternal();
        if (bitmap != null) {
            int[] argb = new int[width * height];
            bitmap.getPixels(argb, 0, width, 0, 0, width, height);
            return new RGBLuminanceSource(width, height, argb);
        }
        byte[] y = new byte[width * height];
        Image media = image.getMediaImage();
        if (media != null && media.getFormat() == ImageFormat.YUV_420_888) {
            Image.Plane plane = media.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    y[row * width + col] = buffer.get(row * plane.getRowStride() + col * plane.getPixelStride());
                }
            }
        } else if (image.getByteBuffer() != null) {
            // NV21 and YV12 both start with the full Y plane.
            ByteBuffer buffer = image.getByteBuffer().duplicate();
            buffer.rewind();
            buffer.get(y);
        } else {
            throw new IllegalArgumentException("unsupported image format " + image.getFormat());
        }
        return new PlanarYUVLuminanceSource(y, width, height, 0, 0, width, height, false);
    }

    private static List<Barcode> decode(LuminanceSource source) {
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return Collections.singletonList(new Barcode(new ZxingBarcode(result)));
        } catch (ReaderException e) {
            return Collections.emptyList();
        }
    }

    /** A zxing result as ML Kit's BarcodeSource; content types other than text are not parsed. */
    private static final class ZxingBarcode implements BarcodeSource {
        private final Result result;

        ZxingBarcode(Result result) {
            this.result = result;
        }

        @Override
        public int getFormat() {
            switch (result.getBarcodeFormat()) {
                case QR_CODE: return Barcode.FORMAT_QR_CODE;
                case AZTEC: return Barcode.FORMAT_AZTEC;
                case DATA_MATRIX: return Barcode.FORMAT_DATA_MATRIX;
                case PDF_417: return Barcode.FORMAT_PDF417;
                case CODE_128: return Barcode.FORMAT_CODE_128;
                case CODE_39: return Barcode.FORMAT_CODE_39;
                case CODE_93: return Barcode.FORMAT_CODE_93;
                case CODABAR: return Barcode.FORMAT_CODABAR;
                case EAN_13: return Barcode.FORMAT_EAN_13;
                case EAN_8: return Barcode.FORMAT_EAN_8;
                case ITF: return Barcode.FORMAT_ITF;
                case UPC_A: return Barcode.FORMAT_UPC_A;
                case UPC_E: return Barcode.FORMAT_UPC_E;
                default: return Barcode.FORMAT_UNKNOWN;
            }
        }

        @Override
        public int getValueType() {
            return Barcode.TYPE_TEXT;
        }

        @Override
        public Rect getBoundingBox() {
            Rect box = null;
            for (Point point : getCornerPoints()) {
                if (box == null) {
                    box = new Rect(point.x, point.y, point.x, point.y);
                } else {
                    box.union(point.x, point.y);
                }
            }
            return box;
        }

        @Override
        public Point[] getCornerPoints() {
            ResultPoint[] points = result.getResultPoints();
            Point[] corners = new Point[points == null ? 0 : points.length];
            for (int i = 0; i < corners.length; i++) {
                corners[i] = new Point((int) points[i].getX(), (int) points[i].getY());
            }
            return corners;
        }

        @Override
        public String getDisplayValue() {
            return result.getText();
        }

        @Override
        public String getRawValue() {
            return result.getText();
        }

        @Override
        public byte[] getRawBytes() {
            return result.getRawBytes();
        }

        @Override
        public Barcode.CalendarEvent getCalendarEvent() {
            return null;
        }

        @Override
        public Barcode.ContactInfo getContactInfo() {
            return null;
        }

        @Override
        public Barcode.DriverLicense getDriverLicense() {
            return null;
        }

        @Override
        public Barcode.Email getEmail() {
            return null;
        }

        @Override
        public Barcode.GeoPoint getGeoPoint() {
            return null;
        }

        @Override
        public Barcode.Phone getPhone() {
            return null;
        }

        @Override
        public Barcode.Sms getSms() {
            return null;
        }

        @Override
        public Barcode.UrlBookmark getUrl() {
            return null;
        }

        @Override
        public Barcode.WiFi getWifi() {
            return null;
        }
    }
}
