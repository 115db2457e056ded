package tv.perception.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ExoPlayer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import tv.perception.android.PlatformTest;
import tv.perception.android.library.player.exo2.Exo2Player;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 21: play a live TV channel, page its programme bar, pause and play, zap by swipe and from the channel list, stop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

        // The programme bar names the programme on air; a swipe on it pages to the next one.
        ViewPager bar = player.findViewById(R.id.bottomBar);
        assertTrue(texts(bar).toString(), texts(bar).contains("Morning Headlines"));
        // What has played of it is a line along the bar, not a block over its texts.
        Bitmap drawnBar = drawn(bar);
        int played = 0;
        for (int y = 0; y < drawnBar.getHeight(); y++) {
            played += drawnBar.getPixel(0, y) == player.getColor(R.color.skincolor) ? 1 : 0;
        }
        assertTrue(played + " of " + drawnBar.getHeight() + " px", played < drawnBar.getHeight() / 4);
        // The channel's number and name, and the programme's start and title, keep apart.
        assertTrue("the number runs into the name", player.findViewById(R.id.titleNumber).getRight() < player.findViewById(R.id.titleText).getLeft());
        View title = (View) textShown(bar, "Morning Headlines").getParent(), start = ((View) title.getParent()).findViewById(R.id.EpgStartButton);
        assertTrue("the start time runs into the title", start.getLeft() + start.findViewById(R.id.EpgStartTime).getRight() < title.getLeft());
        int onAir = bar.getCurrentItem();
        // Along the bar's foot: a touch within 80 dp of the handle (on the bar's top line) drags it.
        swipe(bar, 280, 85, 40, 85);
        settle(1000);
        assertEquals(onAir + 1, bar.getCurrentItem());
        assertEquals("Weather and Traffic", ((EpgPagerAdapter) bar.getAdapter()).getCurrentEpg().getName());
        assertTrue("the bar's title is dark on the dark player", readable(player.getWindow().getDecorView(), "Weather and Traffic"));

        player.findViewById(R.id.playPauseButton).performClick();
        settle(1000);
        assertFalse(exoPlayer().getPlayWhenReady());
        player.findViewById(R.id.playPauseButton).performClick();
        settle(2000);
        assertTrue(exoPlayer().getPlayWhenReady());

        // Stadium Live (2) is outside the subscription: it offers its package, and the next swipe plays Little Lantern (3).
        swipeUp(player.findViewById(R.id.playerRootLayout));
        settle(3000);
        assertEquals(View.VISIBLE, player.findViewById(R.id.packageSelectionView).getVisibility());
        swipeUp(player.findViewById(R.id.playerRootLayout));
        settle(3000);
        assertEquals("3", ((TextView) player.findViewById(R.id.titleNumber)).getText().toString());
        assertTrue(streamUri(), streamUri().startsWith(platform.baseUrl() + "/stream/tv/3/index.m3u8?"));
        assertEquals(Set.of("TV:3"), platform.openStreams());

        // A horizontal swipe opens the channel list; a tap on a channel zaps to it.
        swipe(player.findViewById(R.id.playerRootLayout), 10, 120, 250, 120);
        settle(1000);
        View list = player.findViewById(R.id.channelListDimm);
        assertTrue(texts(list).toString(), texts(list).toString().contains("Harbour News"));
        assertEquals("the list breaks the names", 1, textShown(list, "Stadium Live").getLineCount());
        assertTrue("the list's names are dark on the dark player", readable(player.getWindow().getDecorView(), "Stadium Live"));
        ListView channels = player.findViewById(R.id.channelList);
        for (int i = 0; i < channels.getChildCount(); i++) {
            if (texts(channels.getChildAt(i)).toString().contains("Harbour News")) {
                channels.performItemClick(channels.getChildAt(i), channels.getFirstVisiblePosition() + i, 0);
            }
        }
        settle(4000);
        assertEquals("1", ((TextView) player.findViewById(R.id.titleNumber)).getText().toString());
        assertEquals(Set.of("TV:1"), platform.openStreams());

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

    @Test
    public void theSameChannelPlaysAgainAfterItWasPausedAndClosed() throws Exception {
        logIn();
        chooseProfile(101);
        Harrow home = startApp();
        ActivityController<PlayerActivity> screen = watchChannel(home, 0);
        // Leaving the app and coming back leaves it paused; the player is closed.
        screen.pause().stop().start().resume();
        settle(1000);
        close(screen);
        screen = watchChannel(home, 0);
        assertEquals(Set.of("TV:1"), platform.openStreams());
        close(screen);
    }

    @Test
    public void backAsTheControlsAppearClosesThePlayer() throws Exception {
        logIn();
        chooseProfile(101);
        ActivityController<PlayerActivity> screen = watchChannel(startApp(), 0);
        // Pause shows the controls; Back while they still fade in.
        screen.get().findViewById(R.id.playPauseButton).performClick();
        close(screen);
        assertEquals(Set.of(), platform.openStreams());
    }

    /** Closes the player as the user does (Back); its stream is released before the next test. */
    public static void close(ActivityController<PlayerActivity> screen) {
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        settle(1000);
    }

    /** Taps the watch icon of the channel at this row of the Tv Channels tab; the player screen it starts. */
    public static ActivityController<PlayerActivity> watchChannel(Harrow home, int row) {
        tapTab(home, "Tv Channels");
        ListView channels = home.findViewById(R.id.absListView);
        channels.getAdapter().getView(row, null, channels).findViewById(R.id.watchTV).performClick();
        return openPlayer(home);
    }

    /** The player screen the app asked Android to start, started as Android does. */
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
        return (ExoPlayer) field.get(PlayerController.getInstance().getPlayer());
    }

    /** The address the app handed to ExoPlayer. */
    public static String streamUri() throws Exception {
        return exoPlayer().getCurrentMediaItem().localConfiguration.uri.toString();
    }

    public static void swipeUp(View view) {
        swipe(view, 300, 900, 300, 100);
    }

    private static void swipe(View view, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 3; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * step, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 4, fromY + (toY - fromY) * step / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
