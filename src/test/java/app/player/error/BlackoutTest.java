package app.player.error;

import static org.junit.Assert.assertTrue;
import static tv.perception.android.player.LiveChannelPlayerTest.watchChannel;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.perception.android.PlatformTest;
import tv.perception.clients.mobile.android.R;

/** Job 30: a channel in its blackout window shows the platform's blackout message over the playback (a class of its own: no other test plays Cinema Night). */
@RunWith(RobolectricTestRunner.class)
public class BlackoutTest extends PlatformTest {

    @Test
    public void aChannelInItsBlackoutShowsTheBlackoutMessage() {
        logIn();
        chooseProfile(101);
        View error = watchChannel(startApp(), 3).get().findViewById(R.id.errorLayout);
        assertTrue(texts(error).toString(), texts(error).contains("The Last Ferry is not shown in your region."));
    }
}
