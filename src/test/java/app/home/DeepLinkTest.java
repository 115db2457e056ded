package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.perception.android.PlatformTest;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.player.PlayerController;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 3: a link to the operator's site (country, then path), given to the launcher, opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest extends PlatformTest {

    @Test
    public void aLinkToAChannelsGuideOpensThatGuide() {
        logIn();
        chooseProfile(101);
        String site = RuntimeEnvironment.getApplication().getString(R.string.ShareBaseUrl);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(site + "/si/tv/epg/1"));
        Harrow app = startApp(link);

        Fragment shown = app.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(String.valueOf(shown), shown instanceof EpgViewerFragment);
        assertTrue(texts(shown.requireView()).toString(), texts(shown.requireView()).contains("Morning Headlines"));
    }

    @Test
    public void aPlayerLinkToAChannelOpensTheMinimisedPlayerOnIt() {
        logIn();
        chooseProfile(101);
        String site = RuntimeEnvironment.getApplication().getString(R.string.ShareBaseUrl);
        Harrow app = startApp(new Intent(Intent.ACTION_VIEW, Uri.parse(site + "/player/tv/3")));

        Intent service = shadowOf(app.getApplication()).getNextStartedService();
        while (service != null && !"tv.perception.android.SHOW_FLOATING".equals(service.getAction())) {
            service = shadowOf(app.getApplication()).getNextStartedService();
        }
        assertNotNull("no minimised player", service);
        assertEquals(3, PlayerController.getInstance().getCurrentContentId());
    }
}
