package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.home2.HomeFragment;
import app.model3.NavigationTab;
import app.session.Session;
import tv.perception.android.PlatformTest;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 8: log out from the settings list. */
@RunWith(RobolectricTestRunner.class)
public class LogoutDialogTest extends PlatformTest {

    @Before
    public void loggedIn() {
        logIn();
    }

    @Test
    public void confirmingLogoutEndsTheSessionAndReturnsHome() {
        Harrow app = startApp();
        app.bottomNavigation.navigateToMenuItem(NavigationTab.SETTINGS, null);
        settle(2000);

        ListView list = app.findViewById(R.id.absListView);
        logoutButton(list).performClick();
        settle(500);
        DialogFragment confirm = (DialogFragment) app.getSupportFragmentManager().findFragmentByTag("dialogConfirmLogout");
        AlertDialog dialog = (AlertDialog) confirm.getDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.ConfirmLogoutMessage)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(3000);

        assertFalse(Session.isLoggedIn());
        assertEquals(app.getString(R.string.LoggedOut), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        Fragment shown = app.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(String.valueOf(shown), shown instanceof HomeFragment);
    }

    /** The user row's logout button, as the settings list shows it. */
    private static View logoutButton(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View button = row.findViewById(R.id.LogoutButton);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        throw new AssertionError("no logout button in the settings list");
    }
}
