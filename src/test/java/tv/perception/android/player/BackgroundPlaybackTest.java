package tv.perception.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.android.player.LiveChannelPlayerTest.exoPlayer;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.session.PlayerSettings;
import tv.perception.android.PlatformTest;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 27: playback goes on in the background with a media notification, whose pause works, as does the headset button, and in the floating player. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundPlaybackTest extends PlatformTest {

    @Test
    public void leavingThePlayerKeepsPlayingUnderTheNotificationAndTheHeadsetButtonToggles() throws Exception {
        logIn();
        chooseProfile(101);
        PlayerSettings.setBackgroundPlayback(true);
        ShadowSettings.setCanDrawOverlays(true);
        Harrow home = startApp();
        ActivityController<PlayerActivity> screen = LiveChannelPlayerTest.watchChannel(home, 0);
        assertTrue(exoPlayer().getPlayWhenReady());

        // Home: the player screen goes to the background, playback goes on in the service.
        screen.pause().stop();
        settle(500);
        Intent service = shadowOf(home.getApplication()).getNextStartedService();
        assertEquals(PlayerService.class.getName(), service.getComponent().getClassName());
        PlayerService running = Robolectric.buildService(PlayerService.class, service).create().startCommand(0, 1).get();
        settle(500);
        Notification shown = shadowOf(running).getLastForegroundNotification();
        assertNotNull(shown);
        assertEquals("Morning Headlines", shadowOf(shown).getContentTitle().toString());
        assertTrue(exoPlayer().getPlayWhenReady());

        // The notification's pause action.
        Notification.Action pause = null;
        for (Notification.Action action : shown.actions) {
            if ("tv.perception.android.PAUSE".equals(shadowOf(action.actionIntent).getSavedIntent().getAction())) {
                pause = action;
            }
        }
        assertNotNull(pause);
        pause.actionIntent.send();
        settle(1000);
        assertFalse(exoPlayer().getPlayWhenReady());

        // The headset button plays again.
        long now = SystemClock.uptimeMillis();
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK, 0));
        home.sendOrderedBroadcast(button, null);
        settle(3000);
        assertTrue(exoPlayer().getPlayWhenReady());

        // With overlays allowed, a link to a title opens the floating player over the background;
        // a touch shows its hide and close helpers, and a release over close removes it.
        String site = RuntimeEnvironment.getApplication().getString(R.string.ShareBaseUrl);
        Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_VIEW, Uri.parse(site + "/si/player/vod/501"))).setup();
        settle(3000);
        Intent floating = shadowOf(home.getApplication()).getNextStartedService();
        assertEquals("tv.perception.android.SHOW_FLOATING", floating.getAction());
        running.onStartCommand(floating, 0, 2);
        settle(3000);
        View window = running.floatingPlayer.getPlayerView();
        View helpers = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(home.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(R.id.floatingCloseView) != null) {
                helpers = view;
            }
        }
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        settle(500);
        assertEquals(List.of("Hide", "Close"), texts(helpers));
        int[] close = new int[2];
        helpers.findViewById(R.id.floatingCloseView).getLocationOnScreen(close);
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, close[0] + 1, close[1] + 1, 0));
        settle(2000);
        assertNull(window.getParent());
    }
}
