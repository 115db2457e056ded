package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.session.Session;
import tv.perception.android.PlatformTest;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 2: a session the platform no longer knows is reported at start and leads back to login. */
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
}
