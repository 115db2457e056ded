package tv.perception.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tv.perception.android.PlatformTest;
import tv.perception.android.library.player.exo2.Exo2Player;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 21: play a live TV channel, pause and play, zap to the next channel, stop. */
@RunWith(RobolectricTestRunner.class)
public class LiveChannelPlayerTest extends PlatformTest {

    @Test
    public void watchIconPlaysTheChannelAndTheControlsPauseZapAndStop() throws Exception {
        logIn();
        chooseProfile(101);
        Harrow home = startApp();
        ActivityController<PlayerActivity> screen = watchChannel(home, 0);
        PlayerActivity player = screen.get();
        assertEquals("1", ((TextView) player.findViewById(R.id.titleNumber)).getText().toString());
        assertEquals("Morning Headlines", ((TextView) player.findViewById(R.id.titleText)).getText().toString());
        assertTrue(streamUri(), streamUri().startsWith(platform.baseUrl() + "/stream/tv/1/index.m3u8?"));
        assertTrue(exoPlayer().getPlayWhenReady());

        player.findViewById(R.id.playPauseButton).performClick();
        settle(1000);
        assertFalse(exoPlayer().getPlayWhenReady());
        player.findViewById(R.id.playPauseButton).performClick();
        settle(2000);
        assertTrue(exoPlayer().getPlayWhenReady());

        swipeUp(player.findViewById(R.id.playerRootLayout));
        settle(3000);
        // Stadium Live (2) is outside the subscription, so the next channel is Little Lantern (3).
        assertEquals("3", ((TextView) player.findViewById(R.id.titleNumber)).getText().toString());
        assertTrue(streamUri(), streamUri().startsWith(platform.baseUrl() + "/stream/tv/3/index.m3u8?"));
        assertEquals(Set.of("TV:3"), platform.openStreams());

        player.onBackPressed();
        screen.pause().stop().destroy();
        settle(1000);
        assertEquals(Set.of(), platform.openStreams());
    }

    @Test
    public void thePlayersReportOptionShowsWhatThePlayerMeasures() throws Exception {
        logIn();
        chooseProfile(101);
        ActivityController<PlayerActivity> screen = watchChannel(startApp(), 0);
        screen.get().getToolbar().getMenu().performIdentifierAction(R.id.option_playback_report, 0);
        settle(1000);
        List<String> shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Playback report") && shown.stream().anyMatch(text -> text.contains("Max device bitrate: ")));
        close(screen);
    }

    /** Closes the player as the user does (Back); its stream is released before the next test. */
    public static void close(ActivityController<PlayerActivity> screen) {
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        settle(1000);
    }

    /** The player screen the app asked Android to start, started as Android does. */
    /** Taps the watch icon of the channel at this row of the Tv Channels tab; the player screen it starts. */
    public static ActivityController<PlayerActivity> watchChannel(Harrow home, int row) {
        tapTab(home, "Tv Channels");
        ListView channels = home.findViewById(R.id.absListView);
        channels.getAdapter().getView(row, null, channels).findViewById(R.id.watchTV).performClick();
        return openPlayer(home);
    }

    public static ActivityController<PlayerActivity> openPlayer(android.app.Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class, started).setup();
        settle(3000);
        return screen;
    }

    /** The ExoPlayer that plays; playback is drawn by the real ExoPlayer behind the app's Exo2Player. */
    public static ExoPlayer exoPlayer() throws Exception {
        Field field = Exo2Player.class.getDeclaredField("player");
        field.setAccessible(true);
        return (ExoPlayer) field.get(PlayerController.getInstance().getPlayerViewInstance());
    }

    /** The address the app handed to ExoPlayer. */
    public static String streamUri() throws Exception {
        return exoPlayer().getCurrentMediaItem().localConfiguration.uri.toString();
    }

    private static void swipeUp(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 900, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 300, 700, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, 300, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, 300, 100, 0));
    }
}
