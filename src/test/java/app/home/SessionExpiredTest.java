package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.ProfileSelectionFragment;
import app.model3.NavigationTab;
import app.session.Session;
import app.session.SessionConfig;
import app.session.UserSession;
import tv.perception.android.App;
import tv.perception.android.PlatformTest;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/**
 * Job 2: a session the platform no longer knows is reported at start and leads back to login; a
 * startup message from the platform is shown once.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiredTest extends PlatformTest {

    @Test
    public void anExpiredSessionShowsTheSessionExpiredDialogAndOffersLogin() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("session", "ended-elsewhere").commit();
        Harrow app = startApp();

        assertFalse(Session.isLoggedIn());
        DialogFragment shown = (DialogFragment) app.getSupportFragmentManager().findFragmentByTag("dialog-26");
        assertTrue("no session-expired dialog", shown != null && shown.getDialog().isShowing());
        AlertDialog dialog = (AlertDialog) shown.getDialog();
        List<String> texts = texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.InvalidSessionTitle)));
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.InvalidSessionMessage)));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(500);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Harrow.class.getName(), next.getComponent().getClassName());
        assertEquals(201, next.getIntExtra("Result", 0));
    }

    @Test
    public void aStartupMessageIsShownOnStartAndNotAgainOnTheNextStart() {
        platform.offerFeature("STARTUP_MESSAGES", true);
        Harrow app = startApp();
        DialogFragment shown = (DialogFragment) app.getSupportFragmentManager().findFragmentByTag("dialog-104StartupId31");
        assertTrue("no startup message", shown != null && shown.getDialog().isShowing());
        AlertDialog dialog = (AlertDialog) shown.getDialog();
        List<String> texts = texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("New this season", "Stadium Live now shows every match in UHD.")));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(500);
        assertFalse(dialog.isShowing());

        // the next start is a new process: it remembers nothing shown in this one and initialises the session again
        leaveApp();
        App.eventIds.clear();
        SessionConfig.setLocked(true);
        Harrow next = startApp();
        assertFalse(SessionConfig.isLocked());
        assertNull(next.getSupportFragmentManager().findFragmentByTag("dialog-104StartupId31"));
        platform.offerFeature("STARTUP_MESSAGES", false);
    }

    @Test
    public void aProfileRemovedOnThePlatformIsReportedAndAnotherCanBeChosen() {
        logIn();
        chooseProfile(101);
        Harrow app = startApp();
        // The profile in use is removed elsewhere; the recordings screen, asking the platform, finds it missing.
        assertEquals(0, ApiClient.deleteProfile(101, 0).getErrorType());
        app.bottomNavigation.navigateToMenuItem(NavigationTab.PVR, null);
        settle(2000);

        DialogFragment shown = (DialogFragment) app.getSupportFragmentManager().findFragmentByTag("dialog-36");
        assertTrue("no profile-missing dialog", shown != null && shown.getDialog().isShowing());
        ((AlertDialog) shown.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(500);
        bringToFront(shadowOf(app).getNextStartedActivity());

        Fragment choice = app.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(String.valueOf(choice), choice instanceof ProfileSelectionFragment);
        assertTrue(tapText(choice.requireView(), "Kids"));
        settle(2000);
        AlertDialog password = (AlertDialog) ((DialogFragment) app.getSupportFragmentManager().findFragmentByTag("dialogLockedProfile")).getDialog();
        ((EditText) password.findViewById(R.id.editText)).setText("2468");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(3000);
        assertEquals("Kids", UserSession.getProfileName().toString());
    }
}
