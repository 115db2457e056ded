package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import tv.perception.android.PlatformTest;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.player.PlayerController;
import tv.perception.android.player.PlayerService;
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPlayerLinkToAChannelOpensTheMinimisedPlayerOnIt() {
        logIn();
        chooseProfile(101);
        String site = RuntimeEnvironment.getApplication().getString(R.string.ShareBaseUrl);
        Harrow app = startApp();
        // The link comes to the app, and Android starts the minimised player at once, before the stream's answer.
        Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_VIEW, Uri.parse(site + "/player/tv/3"))).create().start().resume();
        for (int i = 0; i < 100 && PlayerController.getInstance().getCurrentContentId() != 3; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Intent service = shadowOf(app.getApplication()).getNextStartedService();
        while (service != null && !"tv.perception.android.SHOW_FLOATING".equals(service.getAction())) {
            service = shadowOf(app.getApplication()).getNextStartedService();
        }
        assertNotNull("no minimised player", service);
        assertEquals(3, PlayerController.getInstance().getCurrentContentId());

        // The minimised player opens on the channel; a touch shows Close, a release over it stops playback.
        PlayerService running = Robolectric.buildService(PlayerService.class, service).create().startCommand(0, 1).get();
        settle(3000);
        assertTrue(platform.openStreams().toString(), platform.openStreams().contains("TV:3"));
        View window = running.floatingPlayer.getPlayerView();
        View close = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(R.id.floatingCloseView) != null) {
                close = view.findViewById(R.id.floatingCloseView);
            }
        }
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        settle(500);
        int[] at = new int[2];
        close.getLocationOnScreen(at);
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
        settle(2000);
        assertNull(window.getParent());
        assertFalse(platform.openStreams().toString(), platform.openStreams().contains("TV:3"));
    }
}
