package tv.perception.android.player;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.android.player.LiveChannelPlayerTest.exoPlayer;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tv.perception.android.PlatformTest;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 27: a tap on the floating player returns to the full-screen player (a class of its own: it plays). */
@RunWith(RobolectricTestRunner.class)
public class FloatingPlayerTest extends PlatformTest {

    @Test
    public void aTapOnTheFloatingPlayerReturnsToFullScreen() throws Exception {
        logIn();
        chooseProfile(101);
        String site = RuntimeEnvironment.getApplication().getString(R.string.ShareBaseUrl);
        Harrow app = startApp(new Intent(Intent.ACTION_VIEW, Uri.parse(site + "/player/tv/1")));
        Intent floating = shadowOf(app.getApplication()).getNextStartedService();
        while (!"tv.perception.android.SHOW_FLOATING".equals(floating.getAction())) {
            floating = shadowOf(app.getApplication()).getNextStartedService();
        }
        View window = Robolectric.buildService(PlayerService.class, floating).create().startCommand(0, 1).get().floatingPlayer.getPlayerView();
        settle(2000);
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ActivityController<PlayerActivity> screen = LiveChannelPlayerTest.openPlayer(app);
        assertNull(window.getParent());
        assertTrue(exoPlayer().getPlayWhenReady());
        LiveChannelPlayerTest.close(screen);
    }
}
