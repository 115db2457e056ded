package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.home2.HomeFragment;
import app.model3.NavigationTab;
import app.session.PlayerSettings;
import app.session.Session;
import tv.perception.android.PlatformTest;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Jobs 4 and 7: log in with user name and password, or skip login and use the app. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest extends PlatformTest {

    @Before
    public void loggedOutWithPasswordLoginOffered() {
        platform.setAuthenticationTypes("LOGIN");
    }

    @Test
    public void logInWithUserNameAndPasswordOpensTheProfileChoice() {
        Harrow app = startApp();
        View form = app.getSupportFragmentManager().findFragmentById(R.id.content_frame).requireView();
        assertEquals("Username", String.valueOf(((TextInputLayout) form.findViewById(R.id.text_input_username)).getHint()));
        assertEquals("Password", String.valueOf(((TextInputLayout) form.findViewById(R.id.text_input_password)).getHint()));
        submit(app, "anna", "anna-pass-1");

        assertTrue(Session.isLoggedIn());
        Fragment shown = app.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(String.valueOf(shown), shown instanceof ProfileSelectionFragment);
        List<String> rows = texts(shown.requireView());
        assertTrue(rows.toString(), rows.contains("Anna") && rows.contains("Kids"));
    }

    @Test
    public void aWrongPasswordShowsTheErrorMessageAndStaysLoggedOut() {
        Harrow app = startApp();
        submit(app, "anna", "not-her-password");

        assertFalse(Session.isLoggedIn());
        List<String> dialog = dialogTexts(app);
        assertTrue(dialog.toString(), dialog.contains(app.getString(R.string.WrongUsernameOrPasswordTitle)));
        assertTrue(dialog.toString(), dialog.contains("Wrong username or password"));
        assertTrue(app.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LoginFragment);
    }

    @Test
    public void anEmptyPasswordIsRefusedWithoutAsking() {
        Harrow app = startApp();
        submit(app, "anna", "");

        assertFalse(Session.isLoggedIn());
        List<String> dialog = dialogTexts(app);
        assertTrue(dialog.toString(), dialog.contains(app.getString(R.string.EmptyUsernameOrPassword)));
    }

    @Test
    public void skippingLoginOpensHomeAndAnAccountOnlyTabAsksToLogIn() {
        Harrow app = startApp();
        assertTrue(app.getToolbar().getMenu().findItem(R.id.option_skip).isVisible());
        app.getToolbar().getMenu().performIdentifierAction(R.id.option_skip, 0);
        settle(2000);

        assertFalse(PlayerSettings.isNotSkipped());
        assertTrue(app.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);

        app.bottomNavigation.navigateToMenuItem(NavigationTab.PVR, null);
        settle(1000);
        Fragment shown = app.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(String.valueOf(shown), shown instanceof LoginFragment);
        assertTrue(texts(shown.requireView()).contains(app.getString(R.string.LoginSubtitlePvr)));
        assertFalse(Session.isLoggedIn());
    }

    @Test
    public void withSingleSignOnAlsoOfferedTheOptionLinkLeadsToThePasswordLogin() {
        platform.setAuthenticationTypes("LOGIN", "SSO");
        Harrow app = startApp();
        View form = app.getSupportFragmentManager().findFragmentById(R.id.content_frame).requireView();
        TextView link = form.findViewById(R.id.text_login_option);
        assertTrue(form.findViewById(R.id.button_login_sso).isShown());
        assertTrue(link.isShown() && link.getText().length() > 0);

        link.performClick();
        settle(500);
        submit(app, "anna", "anna-pass-1");
        assertTrue(Session.isLoggedIn());
    }

    /** Types into the login form shown on the start screen, one key at a time, and taps Login. */
    static void submit(Harrow app, String userName, String password) {
        Fragment shown = app.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(String.valueOf(shown), shown instanceof LoginFragment);
        View form = shown.requireView();
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_login_standard).getVisibility());
        type(form.findViewById(R.id.input_username), userName);
        type(form.findViewById(R.id.input_password), password);
        form.findViewById(R.id.button_login).performClick();
        settle(3000);
    }

    private static void type(EditText field, String text) {
        for (char key : text.toCharArray()) {
            field.append(String.valueOf(key));
        }
    }

    private static List<String> dialogTexts(Harrow app) {
        DialogFragment dialog = (DialogFragment) app.getSupportFragmentManager().findFragmentByTag("dialog-100");
        assertTrue("no message dialog", dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing());
        return texts(dialog.getDialog().getWindow().getDecorView());
    }
}
