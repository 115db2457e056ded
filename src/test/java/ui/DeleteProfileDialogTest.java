package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.profiles.SettingsFragment;
import app.profiles.SettingsScreens;
import tv.perception.android.PlatformTest;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 10, deleting from the profile's own settings: a locked profile is deleted only with its password, and its content moves to the profile picked. */
@RunWith(RobolectricTestRunner.class)
public class DeleteProfileDialogTest extends PlatformTest {

    @Test
    public void deletingTheLockedCurrentProfileAsksItsPassword() {
        logIn();
        chooseProfile(102);
        Harrow app = startApp();
        AlertDialog delete = openDeleteDialog(app);
        assertTrue("the switch has no words", texts(delete.getWindow().getDecorView()).contains("Keep existing content"));
        assertTrue("the content is not kept by default", texts(delete.getWindow().getDecorView()).contains("Move content to"));
        delete.findViewById(R.id.keepContentSwitch).performClick();
        SettingsScreens.press(delete, DialogInterface.BUTTON_POSITIVE);

        AlertDialog password = SettingsScreens.dialog(app.getSupportFragmentManager(), "dialogLockedProfile");
        SettingsScreens.answer(password, "1111");
        assertTrue("a wrong password closed the dialog", password.isShowing());
        assertEquals(List.of("Anna", "Kids"), SettingsScreens.platformProfiles());

        SettingsScreens.answer(password, "2468");
        assertEquals(List.of("Anna"), SettingsScreens.platformProfiles());
    }

    /** Unlocking the locked profile picked to take the content only picks it; Confirm then moves the content there. */
    @Test
    public void unlockingTheTargetProfileOnlyPicksIt() throws Exception {
        // The other case deletes Kids from this class's stand-in, so this one starts a fresh one.
        platform.stop();
        startPlatform();
        logIn();
        chooseProfile(101);
        // The profile chooser has listed the profiles, as after login.
        assertEquals(List.of("Anna", "Kids"), SettingsScreens.platformProfiles());
        Harrow app = startApp();
        AlertDialog delete = openDeleteDialog(app);
        // As on a device, the spinner reports a pick when its selection changes, not on each setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            ((Spinner) delete.findViewById(R.id.moveContentToSpinner)).setSelection(1);
            settle(1000);
            SettingsScreens.answer(SettingsScreens.dialog(app.getSupportFragmentManager(), "dialogLockedProfile"), "2468");
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        assertTrue("unlocking the target closed the dialog", delete.isShowing());
        assertEquals(List.of("Anna", "Kids"), SettingsScreens.platformProfiles());

        SettingsScreens.press(delete, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Kids"), SettingsScreens.platformProfiles());
        assertEquals("Kids has its recording and Anna's two", 3, ApiClient.validateDeleteProfile(102).getPvrRecordedContentCount());
    }

    /** Taps Settings, Profile settings and Delete profile. */
    private static AlertDialog openDeleteDialog(Harrow app) {
        SettingsFragment settings = SettingsScreens.open(app);
        SettingsScreens.tapRow(settings.requireView().findViewById(R.id.absListView), "Profile settings");
        SettingsScreens.shown(settings).requireView().findViewById(R.id.deleteProfile).performClick();
        settle(2000);
        return SettingsScreens.dialog(app.getSupportFragmentManager(), "g");
    }
}
