package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.profiles.SettingsFragment;
import app.profiles.SettingsScreens;
import app.session.UserSession;
import tv.perception.android.PlatformTest;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 12: change the profile password (Settings, Profile settings, Change password). */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordDialogTest extends PlatformTest {

    private static final int[] FIELDS = {R.id.oldPasswordInput, R.id.newPasswordInput, R.id.newPasswordRepeatInput};

    @Test
    public void thePasswordChangesOnlyWithTheOldOne() {
        logIn();
        chooseProfile(102);
        Harrow app = startApp();
        SettingsFragment settings = SettingsScreens.open(app);
        SettingsScreens.tapRow(settings.requireView().findViewById(R.id.absListView), "Profile settings");
        SettingsScreens.shown(settings).requireView().findViewById(R.id.changePassword).performClick();
        settle(1000);
        AlertDialog dialog = SettingsScreens.dialog(app.getSupportFragmentManager(), "a");
        List<String> hints = new ArrayList<>();
        for (int field : FIELDS) {
            hints.add(String.valueOf(((EditText) dialog.findViewById(field)).getHint()));
        }
        assertEquals("each field names what it takes", List.of("Enter password", "Enter new password", "Repeat new password"), hints);

        changePassword(dialog, "1111", "8642");
        assertTrue("a wrong old password closed the dialog", dialog.isShowing());
        assertEquals("2468", platformPassword());

        changePassword(dialog, "2468", "8642");
        assertFalse("the dialog stayed open", dialog.isShowing());
        assertEquals("8642", platformPassword());
    }

    private static void changePassword(AlertDialog dialog, String old, String changed) {
        for (int field : FIELDS) {
            ((EditText) dialog.findViewById(field)).setText("");
        }
        SettingsScreens.type(dialog.findViewById(R.id.oldPasswordInput), old);
        SettingsScreens.type(dialog.findViewById(R.id.newPasswordInput), changed);
        SettingsScreens.type(dialog.findViewById(R.id.newPasswordRepeatInput), changed);
        SettingsScreens.press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** The Kids password the platform now holds (profiles/list). */
    private static String platformPassword() {
        assertEquals(0, ApiClient.listProfiles().getErrorType());
        return UserSession.findProfile(102).getPassword();
    }
}
