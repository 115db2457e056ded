package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.home2.HomeFragment;
import app.session.UserSession;
import tv.perception.android.PlatformTest;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 9: choose a profile after logging in, a locked one only with its password. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSelectionFragmentTest extends PlatformTest {

    @Before
    public void loggedOutWithPasswordLoginOffered() {
        platform.setAuthenticationTypes("LOGIN");
    }

    @Test
    public void choosingAnOpenProfileMakesItCurrentAndOpensHome() {
        Harrow app = startApp();
        LoginFragmentTest.submit(app, "anna", "anna-pass-1");
        tapProfile(app, "Anna");

        assertEquals("Anna", UserSession.getProfileName().toString());
        assertTrue(app.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
    }

    @Test
    public void aLockedProfileRefusesAWrongPasswordAndOpensWithItsOwn() {
        Harrow app = startApp();
        LoginFragmentTest.submit(app, "anna", "anna-pass-1");
        tapProfile(app, "Kids");

        enterPassword(app, "1111");
        assertTrue("the lock dialog closed on a wrong password", lockDialog(app).isShowing());
        assertNull(UserSession.getCurrentProfile());

        enterPassword(app, "2468");
        assertEquals("Kids", UserSession.getProfileName().toString());
        assertTrue(app.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
    }

    private static void tapProfile(Harrow app, String name) {
        Fragment shown = app.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(String.valueOf(shown), shown instanceof ProfileSelectionFragment);
        ViewGroup rows = shown.requireView().findViewById(R.id.layoutProfileList);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(name)) {
                rows.getChildAt(i).performClick();
                settle(3000);
                return;
            }
        }
        throw new AssertionError("no profile " + name + " in " + texts(rows));
    }

    private static void enterPassword(Harrow app, String password) {
        AlertDialog dialog = lockDialog(app);
        EditText field = dialog.findViewById(R.id.editText);
        for (char key : password.toCharArray()) {
            field.append(String.valueOf(key));
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(3000);
    }

    private static AlertDialog lockDialog(Harrow app) {
        DialogFragment fragment = (DialogFragment) app.getSupportFragmentManager().findFragmentByTag("dialogLockedProfile");
        Dialog dialog = fragment == null ? null : fragment.getDialog();
        assertTrue("no profile password dialog", dialog != null);
        return (AlertDialog) dialog;
    }
}
