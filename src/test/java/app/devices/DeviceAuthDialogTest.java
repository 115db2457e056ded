package app.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tv.perception.android.PlatformTest;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 49: add a device by its typed code, or by the code in a link given to the launcher. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAuthDialogTest extends PlatformTest {

    @Test
    public void wrongAndPricedCodesAreRefusedAndAValidCodeAddsTheDevice() {
        logIn();
        chooseProfile(101);
        Harrow app = startApp();
        RecyclerView list = DevicesFragmentTest.openDevices(app);
        app.findViewById(R.id.addDeviceButton).performClick();
        settle(500);
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();

        Dialog refused = send(add, "XYZ000");
        assertTrue(texts(refused.getWindow().getDecorView()).toString(), texts(refused.getWindow().getDecorView()).contains(app.getString(R.string.InvalidCode)));
        refused.dismiss();
        Dialog priced = send(add, "PAY999");
        assertTrue(texts(priced.getWindow().getDecorView()).toString(), texts(priced.getWindow().getDecorView()).contains(app.getString(R.string.Oops)));
        priced.dismiss();
        assertFalse(DevicesFragmentTest.platformDeviceNames().contains("Extra box"));

        send(add, "tv1234");
        assertFalse(add.isShowing());
        assertTrue(texts(list).toString(), texts(list).contains("Bedroom TV"));
        assertTrue(DevicesFragmentTest.platformDeviceNames().contains("Bedroom TV"));
    }

    @Test
    public void aLinkWithTheCodeOpensTheFilledInDialogAndAddsTheDevice() {
        logIn();
        chooseProfile(101);
        String site = RuntimeEnvironment.getApplication().getString(R.string.ShareBaseUrl);
        Harrow app = startApp(new Intent(Intent.ACTION_VIEW, Uri.parse(site + "/si/add/LNK555")));
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(add != null && add.isShowing());
        assertEquals("LNK555", ((EditText) add.findViewById(R.id.deviceCodeText)).getText().toString());

        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(2000);
        assertFalse(add.isShowing());
        RecyclerView list = app.findViewById(R.id.devicesList);
        assertTrue(texts(list).toString(), texts(list).contains("Guest room TV"));
        assertTrue(DevicesFragmentTest.platformDeviceNames().contains("Guest room TV"));
    }

    /** Types the code and taps Add; returns the dialog shown last. */
    private static Dialog send(AlertDialog add, String code) {
        ((EditText) add.findViewById(R.id.deviceCodeText)).setText(code);
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(2000);
        return ShadowDialog.getLatestDialog();
    }
}
