package app.cast.events;

import static app.cast.events.CastManagerTest.connect;
import static app.cast.events.CastManagerTest.tapNotification;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.perception.android.player.LiveChannelPlayerTest.openPlayer;
import static tv.perception.android.player.RecordingPlayerTest.tapTextStarting;

import android.content.ComponentName;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationAction;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.cast.CastNotificationActions;
import app.model3.NavigationTab;
import caststub.CastShadows;
import caststub.CastStandIn;
import caststub.ReceiverStandIn;
import tv.perception.android.PlatformTest;
import tv.perception.android.player.PlayerActivity;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/**
 * Job 28 with a recording: it plays on the Cast device, and the player's skips and the cast
 * notification's actions move it the right way. (A class of its own: the media router keeps its
 * state from one test to the next within a JVM.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CastShadows.CastContextShadow.class, CastShadows.SessionManagerShadow.class, CastShadows.CastButtonFactoryShadow.class})
public class CastRecordingTest extends PlatformTest {

    @Test
    public void aRecordingCastsAndItsSkipsAndTheNotificationsActionsMoveItTheRightWay() {
        logIn();
        chooseProfile(101);
        Harrow home = startApp();
        connect(home);
        home.bottomNavigation.navigateToMenuItem(NavigationTab.PVR, null);
        settle(3000);
        assertTrue(tapTextStarting(home.findViewById(R.id.sectionsRecyclerView), "Open Water"));
        settle(2000);
        assertTrue(tapTextStarting(home.findViewById(R.id.content_frame), "Play"));
        PlayerActivity player = openPlayer(home).get();

        ReceiverStandIn receiver = CastStandIn.receiver();
        assertEquals("PLAYING", receiver.status());
        assertEquals(9002, receiver.media().contentId);
        for (int i = 0; i < 3; i++) {
            player.findViewById(R.id.ffButton).performClick();
        }
        settle(2000);
        assertEquals(30_000, receiver.position(), 5_000);

        CastOptions options = CastManager.getCastContext().getCastOptions();
        ComponentName target = new ComponentName(home, options.getCastMediaOptions().getMediaIntentReceiverClassName());
        List<String> actions = new ArrayList<>();
        for (NotificationAction action : new CastNotificationActions(home).getNotificationActions()) {
            actions.add(action.getAction());
        }
        assertTrue(actions.toString(), actions.containsAll(List.of(MediaIntentReceiver.ACTION_REWIND, MediaIntentReceiver.ACTION_FORWARD)));
        tapNotification(home, target, MediaIntentReceiver.ACTION_REWIND, 20_000);
        settle(2000);
        assertEquals(10_000, receiver.position(), 5_000);
        tapNotification(home, target, MediaIntentReceiver.ACTION_STOP_CASTING, 0);
        settle(3000);
    }
}
