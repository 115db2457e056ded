package tv.perception.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.perception.android.player.LiveChannelPlayerTest.exoPlayer;
import static tv.perception.android.player.LiveChannelPlayerTest.openPlayer;
import static tv.perception.android.player.LiveChannelPlayerTest.streamUri;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model3.NavigationTab;
import app.model3.ServiceCategory;
import app.model3.StreamType;
import tv.perception.android.PlatformTest;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 24: play a recording, resuming at the saved position. */
@RunWith(RobolectricTestRunner.class)
public class RecordingPlayerTest extends PlatformTest {

    private static final int OPEN_WATER = 9002;
    private static final long TWENTY_MINUTES = 20 * 60_000L;

    @Test
    public void resumeOnTheRecordingPlaysItFromTheSavedPosition() throws Exception {
        logIn();
        chooseProfile(101);
        // An earlier viewing was left at 20 minutes: the app's stop call saved it on the platform.
        PvrRecording recording = ApiClient.getRecordings(new ArrayList<>(List.of(OPEN_WATER)), 100, 100).getRecordings().get(0);
        ApiClient.stop(recording, StreamType.PVR, ServiceCategory.PVR, OPEN_WATER, TWENTY_MINUTES);
        settle(1000);

        Harrow app = startApp();
        app.bottomNavigation.navigateToMenuItem(NavigationTab.PVR, null);
        settle(3000);
        assertTrue(tapTextStarting(app.findViewById(R.id.sectionsRecyclerView), "Open Water"));
        settle(2000);
        assertTrue(tapTextStarting(app.findViewById(R.id.content_frame), "Resume playback"));

        PlayerActivity player = openPlayer(app).get();
        assertEquals("Open Water", ((TextView) player.findViewById(R.id.titleText)).getText().toString());
        assertTrue(streamUri(), streamUri().startsWith(platform.baseUrl() + "/stream/pvr/9002/index.m3u8?"));
        assertEquals(TWENTY_MINUTES, exoPlayer().getCurrentPosition(), 10_000);
    }

    /** Clicks the innermost clickable view that shows a text starting so; a hidden view can't be tapped. */
    public static boolean tapTextStarting(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapTextStarting(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        if (view.hasOnClickListeners() && texts(view).stream().anyMatch(shown -> shown.startsWith(text))) {
            view.performClick();
            return true;
        }
        return false;
    }
}
