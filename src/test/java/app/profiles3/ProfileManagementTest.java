package app.profiles3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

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

/** Job 10: create, rename and delete profiles, and protect profile management with the account password. */
@RunWith(RobolectricTestRunner.class)
public class ProfileManagementTest extends PlatformTest {

    @Test
    public void protectedManagementCreatesRenamesAndDeletesAProfileButRefusesAnEmptyName() {
        Harrow app = openManagement();
        ListView list = list(app);
        list.getAdapter().getView(0, null, list).findViewById(R.id.button_switch).performClick();
        settle(2000);
        assertTrue("the platform adds a profile without the account password", ApiClient.addProfile("Intruder", null).getErrorType() != 0);

        SettingsScreens.tapRow(list(app), "Create profile");
        assertFalse("an empty name can be added", SettingsScreens.dialog(app.getSupportFragmentManager(), "e").getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        SettingsScreens.answer(SettingsScreens.dialog(app.getSupportFragmentManager(), "e"), "  ");
        SettingsScreens.press(SettingsScreens.dialog(app.getSupportFragmentManager(), "dialog29"), DialogInterface.BUTTON_POSITIVE);
        createProfile(app, "Guest");
        assertTrue(SettingsScreens.rows(list(app)).toString(), SettingsScreens.rows(list(app)).contains("Guest"));

        profileRow(app, "Guest").findViewById(R.id.Icon1).performClick();
        AlertDialog rename = SettingsScreens.dialog(app.getSupportFragmentManager(), "i");
        ((EditText) rename.findViewById(R.id.editText)).setText("");
        SettingsScreens.answer(rename, "Visitor");

        assertTrue(SettingsScreens.rows(list(app)).toString(), SettingsScreens.rows(list(app)).contains("Visitor"));
        assertEquals(List.of("Anna", "Kids", "Visitor"), SettingsScreens.platformProfiles());

        profileRow(app, "Visitor").findViewById(R.id.Icon2).performClick();
        settle(2000);
        SettingsScreens.press(SettingsScreens.dialog(app.getSupportFragmentManager(), "g"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Anna", "Kids"), SettingsScreens.platformProfiles());
        assertFalse(SettingsScreens.rows(list(app)).toString(), SettingsScreens.rows(list(app)).contains("Visitor"));
    }

    /** Logs in as Anna, opens Settings, Profile management, and gives the account password it asks for. */
    private static Harrow openManagement() {
        logIn();
        chooseProfile(101);
        Harrow app = startApp();
        SettingsFragment settings = SettingsScreens.open(app);
        SettingsScreens.tapRow(settings.requireView().findViewById(R.id.absListView), "Profile management");
        SettingsScreens.answer(SettingsScreens.dialog(app.getSupportFragmentManager(), "dialog313"), "anna-pass-1");
        return app;
    }

    private static ListView list(Harrow app) {
        SettingsFragment settings = (SettingsFragment) app.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ProfileManagementFragment management = (ProfileManagementFragment) SettingsScreens.shown(settings);
        return management.requireView().findViewById(R.id.absListView);
    }

    private static View profileRow(Harrow app, String name) {
        ListView list = list(app);
        return list.getAdapter().getView(SettingsScreens.rowWith(list, name), null, list);
    }

    private static void createProfile(Harrow app, String name) {
        SettingsScreens.tapRow(list(app), "Create profile");
        SettingsScreens.answer(SettingsScreens.dialog(app.getSupportFragmentManager(), "e"), name);
    }
}
