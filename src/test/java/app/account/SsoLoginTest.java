package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.session.Session;
import tv.perception.android.PlatformTest;
import tv.perception.android.user.login.sso.SsoAuthActivity;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 6: log in with single sign-on; the provider's page redirects back to the app with a code. */
@RunWith(RobolectricTestRunner.class)
public class SsoLoginTest extends PlatformTest {

    @Test
    public void theProvidersRedirectLogsIn() throws Exception {
        platform.setAuthenticationTypes("SSO");
        Harrow app = startApp();
        app.getSupportFragmentManager().findFragmentById(R.id.content_frame).requireView()
                .findViewById(R.id.button_login_sso).performClick();

        // The app opens the provider's page through SsoAuthActivity; the "browser" follows it.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SsoAuthActivity.class.getName(), opened.getComponent().getClassName());
        HttpURLConnection page = (HttpURLConnection) new URL(opened.getStringExtra("authUri")).openConnection();
        page.setInstanceFollowRedirects(false);
        Uri redirect = Uri.parse(page.getHeaderField("Location"));
        assertEquals("perceptiontv", redirect.getScheme());

        Robolectric.buildActivity(SsoAuthActivity.class, new Intent(Intent.ACTION_VIEW, redirect)).setup();
        settle(3000);
        assertTrue(Session.isLoggedIn());
    }
}
