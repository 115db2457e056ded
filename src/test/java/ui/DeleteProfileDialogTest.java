package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.profiles.SettingsFragment;
import app.profiles.SettingsScreens;
import tv.perception.android.PlatformTest;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 10, deleting from the profile's own settings: a locked profile is deleted only with its password. */
@RunWith(RobolectricTestRunner.class)
public class DeleteProfileDialogTest extends PlatformTest {

    @Test
    public void deletingTheLockedCurrentProfileAsksItsPassword() {
        logIn();
        chooseProfile(102);
        Harrow app = startApp();
        SettingsFragment settings = SettingsScreens.open(app);
        SettingsScreens.tapRow(settings.requireView().findViewById(R.id.absListView), "Profile settings");
        SettingsScreens.shown(settings).requireView().findViewById(R.id.deleteProfile).performClick();
        settle(2000);
        AlertDialog delete = SettingsScreens.dialog(app.getSupportFragmentManager(), "g");
        assertTrue("the switch has no words", texts(delete.getWindow().getDecorView()).contains("Keep existing content"));
        delete.findViewById(R.id.keepContentSwitch).performClick();
        assertTrue("the profile list has no words", texts(delete.getWindow().getDecorView()).contains("Move content to"));
        delete.findViewById(R.id.keepContentSwitch).performClick();
        SettingsScreens.press(delete, DialogInterface.BUTTON_POSITIVE);

        AlertDialog password = SettingsScreens.dialog(app.getSupportFragmentManager(), "dialogLockedProfile");
        SettingsScreens.answer(password, "1111");
        assertTrue("a wrong password closed the dialog", password.isShowing());
        assertEquals(List.of("Anna", "Kids"), SettingsScreens.platformProfiles());

        SettingsScreens.answer(password, "2468");
        assertEquals(List.of("Anna"), SettingsScreens.platformProfiles());
    }
}
