package app.player.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import platformstub.PaidState;
import tv.perception.android.PlatformTest;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerController;
import tv.perception.clients.mobile.android.R;

/** Job 30: a free preview ends by itself when its time is up, and its stream is stopped with the player (a class of its own, as PreviewPingTest). */
@RunWith(RobolectricTestRunner.class)
public class PreviewEndTest extends PlatformTest {

    @Test
    public void aFreePreviewEndsByItselfWhenItsTimeIsUpAndItsStreamIsStoppedWithThePlayer() {
        logIn();
        chooseProfile(101);
        ActivityController<PlayerActivity> shown = watchChannel(startApp(), 1);
        PlayerActivity player = shown.get();
        View offer = player.findViewById(R.id.errorLayout);
        assertTrue(texts(offer).toString(), tapText(offer, "Watch for free 5 min"));
        settle(3000);
        assertEquals(View.VISIBLE, player.findViewById(R.id.telmeViaBanner).getVisibility());

        // Five minutes on: the timer reads the wall clock, the player's handler the test's clock, the platform its own.
        PlayerController.getInstance().getStreamSessionOrNull().setStartedAt(System.currentTimeMillis() - Duration.ofMinutes(5).toMillis());
        PaidState.startPreviewEarlier(platform, "sports", 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        settle(1000);
        assertFalse(PlayerController.getInstance().isCastingOrPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.telmeViaBanner).getVisibility());
        assertTrue(texts(offer).toString(), texts(offer).containsAll(java.util.List.of("Telme via ended Subscription required for channel", "Sports Extra")));
        close(shown);
        assertEquals(Set.of(), platform.openStreams());
    }
}
