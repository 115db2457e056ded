package app.player.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.android.player.LiveChannelPlayerTest.close;
import static tv.perception.android.player.LiveChannelPlayerTest.watchChannel;

import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tv.perception.android.PlatformTest;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerController;
import tv.perception.clients.mobile.android.R;

/** Job 30: a free preview plays on past its pings, and its stream is stopped with the player (a class of its own, as PreviewEndTest). */
@RunWith(RobolectricTestRunner.class)
public class PreviewPingTest extends PlatformTest {

    @Test
    public void aFreePreviewPlaysOnPastItsPingsAndItsStreamIsStoppedWithThePlayer() {
        logIn();
        chooseProfile(101);
        ActivityController<PlayerActivity> shown = watchChannel(startApp(), 1);
        assertTrue(tapText(shown.get().findViewById(R.id.errorLayout), "Watch for free 5 min"));
        settle(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        settle(1000);
        assertTrue(PlayerController.getInstance().isCastingOrPlaying());
        assertEquals(View.VISIBLE, shown.get().findViewById(R.id.telmeViaBanner).getVisibility());
        close(shown);
        assertEquals(Set.of(), platform.openStreams());
    }
}
