package tv.perception.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.android.player.LiveChannelPlayerTest.exoPlayer;
import static tv.perception.android.player.LiveChannelPlayerTest.openPlayer;
import static tv.perception.android.player.LiveChannelPlayerTest.streamUri;
import static tv.perception.android.player.RecordingPlayerTest.tapTextStarting;

import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.model3.NavigationTab;
import app.model3.ServiceCategory;
import app.model3.StreamType;
import tv.perception.android.PlatformTest;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiClient;
import tv.perception.android.vod.content.details.mvp.details.VodDetails;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 23: play a VOD title, resuming at the saved position. */
@RunWith(RobolectricTestRunner.class)
public class VodPlayerTest extends PlatformTest {

    private static final int OPEN_WATER = 501;
    private static final long TWENTY_MINUTES = 20 * 60_000L;

    @Test
    public void resumeOnTheDetailsPlaysTheTitleFromTheSavedPosition() throws Exception {
        logIn();
        chooseProfile(101);
        // An earlier viewing was left at 20 minutes: the app's stop call saved it on the platform.
        VodContent title = ApiClient.getVodContent(new HashSet<>(Set.of(OPEN_WATER))).getContents().get(0);
        ApiClient.stop(title, StreamType.VOD, ServiceCategory.VOD, OPEN_WATER, TWENTY_MINUTES);
        settle(1000);

        Harrow app = startApp();
        app.bottomNavigation.navigateToMenuItem(NavigationTab.VOD, null);
        settle(3000);
        assertTrue(tapTextStarting(app.findViewById(R.id.sectionsRecyclerView), "Open Water"));
        settle(500);
        VodDetails details = Robolectric.buildActivity(VodDetails.class, shadowOf(app).getNextStartedActivity()).setup().get();
        settle(3000);
        assertTrue(tapTextStarting(details.getWindow().getDecorView(), "Resume"));

        PlayerActivity player = openPlayer(details).get();
        assertEquals("Open Water", ((TextView) player.findViewById(R.id.titleText)).getText().toString());
        assertTrue(streamUri(), streamUri().startsWith(platform.baseUrl() + "/stream/vod/501/index.m3u8?"));
        assertEquals(TWENTY_MINUTES, exoPlayer().getCurrentPosition(), 10_000);
    }
}
