package app.devices;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.appcompat.app.AlertDialog;
import androidx.camera.core.StandInCamera;
import androidx.recyclerview.widget.RecyclerView;

import com.google.mlkit.common.internal.CommonComponentRegistrar;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.common.internal.VisionCommonRegistrar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import barcodestub.ShadowBarcodeScanning;
import tv.perception.android.PlatformTest;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 49: add a device by scanning the QR code it shows with the camera. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBarcodeScanning.class)
public class DeviceQrScanTest extends PlatformTest {

    @Test
    public void aScannedQrCodeAddsTheDevice() throws Exception {
        logIn();
        chooseProfile(101);
        Harrow app = startApp();
        // On a device ML Kit's own init provider does this at start.
        MlKitContext.initializeIfNeeded(app.getApplication(), List.of(new CommonComponentRegistrar(), new VisionCommonRegistrar()));
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RecyclerView list = DevicesFragmentTest.openDevices(app);
        app.findViewById(R.id.addDeviceButton).performClick();
        settle(500);
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();

        StandInCamera.show(qrCode("TV1234"));
        settle(3000);
        assertFalse(add.isShowing());
        assertTrue(texts(list).toString(), texts(list).contains("Bedroom TV"));
        assertTrue(DevicesFragmentTest.platformDeviceNames().contains("Bedroom TV"));
    }

    private static Bitmap qrCode(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 320, 320);
        Bitmap picture = Bitmap.createBitmap(code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return picture;
    }
}
