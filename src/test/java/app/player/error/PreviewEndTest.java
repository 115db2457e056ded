package app.player.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.android.player.LiveChannelPlayerTest.watchChannel;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.perception.android.PlatformTest;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerController;
import tv.perception.clients.mobile.android.R;

/** Job 30: a free preview ends by itself when its time is up (a class of its own: the player it leaves can't be released by a next test). */
@RunWith(RobolectricTestRunner.class)
public class PreviewEndTest extends PlatformTest {

    @Test
    public void aFreePreviewEndsByItselfWhenItsTimeIsUp() {
        logIn();
        chooseProfile(101);
        PlayerActivity player = watchChannel(startApp(), 1).get();
        View offer = player.findViewById(R.id.errorLayout);
        assertTrue(texts(offer).toString(), tapText(offer, "Watch for free 5 min"));
        settle(3000);
        assertEquals(View.VISIBLE, player.findViewById(R.id.telmeViaBanner).getVisibility());

        // Five minutes on: the timer reads the wall clock, the player's handler the test's clock.
        PlayerController.getInstance().getStreamSessionOrNull().setStartedAt(System.currentTimeMillis() - Duration.ofMinutes(5).toMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        settle(1000);
        assertFalse(PlayerController.getInstance().isCastingOrPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.telmeViaBanner).getVisibility());
        assertTrue(texts(offer).toString(), texts(offer).containsAll(java.util.List.of("Telme via ended Subscription required for channel", "Sports Extra")));
    }
}
