package app.cast.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static tv.perception.android.player.LiveChannelPlayerTest.exoPlayer;
import static tv.perception.android.player.LiveChannelPlayerTest.swipeUp;
import static tv.perception.android.player.LiveChannelPlayerTest.watchChannel;
import static tv.perception.android.player.LiveChannelPlayerTest.streamUri;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationAction;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.cast.CastNotificationActions;
import app.cast.player.ChromecastPlayer;
import caststub.CastShadows;
import caststub.CastStandIn;
import caststub.ReceiverStandIn;
import tv.perception.android.PlatformTest;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerController;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/**
 * Job 28: the Cast button's chooser picks the device, the channel opened then plays on it, the app
 * and the cast notification's actions control it, and stopping casting plays it on the phone again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CastShadows.CastContextShadow.class, CastShadows.SessionManagerShadow.class, CastShadows.CastButtonFactoryShadow.class})
public class CastManagerTest extends PlatformTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void castButtonCastsTheChannelTheAppAndTheNotificationControlItAndStopPlaysOnThePhone() throws Exception {
        logIn();
        chooseProfile(101);
        Harrow home = startApp();
        connect(home);

        PlayerActivity player = watchChannel(home, 3).get();
        settle(2000);

        ReceiverStandIn receiver = CastStandIn.receiver();
        ReceiverStandIn.Media media = receiver.media();
        assertNotNull(media);
        assertTrue(media.streamUrl, media.streamUrl.startsWith(platform.baseUrl() + "/stream/tv/4/index.m3u8?"));
        assertEquals("The Last Ferry", media.title);
        assertEquals(List.of("eng", "fra"), languages(media.audio));
        assertEquals(List.of("eng"), languages(media.subtitles));
        assertEquals("PLAYING", receiver.status());
        assertTrue(PlayerController.getInstance().getPlayer() instanceof ChromecastPlayer);
        assertEquals("External playback active on device Living Room TV",
                ((TextView) player.findViewById(R.id.castingDescription)).getText().toString());
        assertTrue("the casting line is dark on the dark player", readable(player.getWindow().getDecorView(), "External playback"));
        // The Last Ferry's blackout message lies above the casting line, not over it.
        int[] message = new int[2], casting = new int[2];
        TextView region = textShown(player.getWindow().getDecorView(), "not shown in your region");
        region.getLocationInWindow(message);
        player.findViewById(R.id.castingDescription).getLocationInWindow(casting);
        assertTrue("the region message lies over the casting line", message[1] + region.getHeight() <= casting[1]);

        // Play/pause and seek back from the player's controls.
        player.findViewById(R.id.playPauseButton).performClick();
        settle(1000);
        assertEquals("PAUSED", receiver.status());
        player.findViewById(R.id.playPauseButton).performClick();
        settle(2000);
        assertEquals("PLAYING", receiver.status());
        player.findViewById(R.id.rewButton).performClick();
        settle(3000);
        long behind = System.currentTimeMillis() - receiver.position();
        assertTrue("behind live " + behind, behind > 5000);

        // The cast notification's actions (from the app's actions provider), sent to the app's media intent receiver
        // as the notification sends them.
        CastOptions options = CastManager.getCastContext().getCastOptions();
        NotificationOptions notification = options.getCastMediaOptions().getNotificationOptions();
        ComponentName target = new ComponentName(home, options.getCastMediaOptions().getMediaIntentReceiverClassName());
        List<String> actions = new ArrayList<>();
        for (NotificationAction action : new CastNotificationActions(home).getNotificationActions()) {
            actions.add(action.getAction());
        }
        assertTrue(actions.toString(), actions.contains(MediaIntentReceiver.ACTION_FORWARD));
        tapNotification(home, target, MediaIntentReceiver.ACTION_FORWARD, notification.getSkipStepMs());
        settle(3000);
        assertTrue("behind live " + (System.currentTimeMillis() - receiver.position()), System.currentTimeMillis() - receiver.position() < behind - 5000);
        tapNotification(home, target, MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK, 0);
        settle(1000);
        assertEquals("PAUSED", receiver.status());
        tapNotification(home, target, MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK, 0);
        settle(2000);
        assertEquals("PLAYING", receiver.status());

        // Zapping plays the next channel (Harbour News, after Stadium Live outside the subscription) at live.
        swipeUp(player.findViewById(R.id.playerRootLayout));
        settle(3000);
        assertEquals(1, receiver.media().contentId);
        assertEquals("PLAYING", receiver.status());
        assertTrue("behind live " + (System.currentTimeMillis() - receiver.position()), System.currentTimeMillis() - receiver.position() < 3000);

        tapNotification(home, target, MediaIntentReceiver.ACTION_STOP_CASTING, 0);
        settle(3000);
        assertFalse(CastManager.isConnected());
        assertEquals("IDLE", receiver.status());
        assertFalse(PlayerController.getInstance().getPlayer() instanceof ChromecastPlayer);
        assertTrue(streamUri(), streamUri().startsWith(platform.baseUrl() + "/stream/tv/1/index.m3u8?"));
        assertTrue(exoPlayer().getPlayWhenReady());
    }

    /** Picks the stand-in's device in the Cast button's chooser, as the user does. */
    static void connect(Harrow home) {
        castButton(home).performClick();
        settle(1000);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView routes = chooser.findViewById(R.id.mr_chooser_list);
        int device = -1;
        for (int i = 0; i < routes.getAdapter().getCount(); i++) {
            if (texts(routes.getAdapter().getView(i, null, routes)).contains("Living Room TV")) {
                device = i;
            }
        }
        assertTrue("no device in the chooser", device >= 0);
        routes.performItemClick(routes.getAdapter().getView(device, null, routes), device, device);
        settle(1000);
        assertTrue(CastManager.isConnected());
        assertEquals("Living Room TV", CastManager.getDeviceName());
    }

    /** The Cast button CastManager put into the toolbar. */
    private static MediaRouteButton castButton(Harrow activity) {
        Menu menu = activity.getToolbar().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (activity.getString(R.string.mr_button_content_description).contentEquals(item.getTitle())) {
                return (MediaRouteButton) item.getActionView();
            }
        }
        throw new AssertionError("no Cast button in the toolbar");
    }

    static void tapNotification(Harrow activity, ComponentName target, String action, long skipStepMs) {
        Intent intent = new Intent(action).setComponent(target);
        if (skipStepMs > 0) {
            intent.putExtra(MediaIntentReceiver.EXTRA_SKIP_STEP_MS, skipStepMs);
        }
        activity.sendBroadcast(intent);
    }

    private static List<String> languages(List<ReceiverStandIn.Track> tracks) {
        List<String> out = new ArrayList<>();
        for (ReceiverStandIn.Track track : tracks) {
            out.add(track.languageIso);
        }
        return out;
    }
}
