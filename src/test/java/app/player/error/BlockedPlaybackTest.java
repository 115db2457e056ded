package app.player.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.android.player.LiveChannelPlayerTest.streamUri;
import static tv.perception.android.player.LiveChannelPlayerTest.watchChannel;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.model3.ChannelGroup;
import tv.perception.android.PlatformTest;
import tv.perception.android.net.ApiClient;
import tv.perception.android.packages.details.PackageDetails;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerController;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 30: a locked channel asks for the profile's password in the player; a channel outside the subscription offers its package. */
@RunWith(RobolectricTestRunner.class)
public class BlockedPlaybackTest extends PlatformTest {

    private static ActivityController<PlayerActivity> shown;

    /** Closes the player, as the user does, so the next test's link opens it anew. */
    @After
    public void closePlayer() {
        if (shown != null) {
            shown.pause().stop().destroy();
            shown = null;
        }
    }

    @Test
    public void aLockedChannelPlaysOnlyAfterTheRightPassword() throws Exception {
        logIn();
        assertEquals(0, ApiClient.setProfilePassword(101, "2580").getErrorType());
        chooseProfile(101);
        assertEquals(0, ApiClient.setLockedChannels(ChannelGroup.TV, new ArrayList<>(List.of(1))).getErrorType());
        chooseProfile(101);
        PlayerActivity player = openLink("/si/tv/epg/1/play");

        assertTrue(texts(player.findViewById(R.id.errorLayout)).toString(), texts(player.findViewById(R.id.errorLayout)).contains("Enter password"));
        assertNull(PlayerController.getInstance().getPlayer());
        player.findViewById(R.id.errorButton).performClick();
        settle(500);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("1111");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(500);
        assertEquals(player.getString(R.string.IncorrectPasswordMessage), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(PlayerController.getInstance().getPlayer());

        ((EditText) dialog.findViewById(R.id.editText)).setText("2580");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(3000);
        assertTrue(!dialog.isShowing());
        assertTrue(streamUri(), streamUri().startsWith(platform.baseUrl() + "/stream/tv/1/index.m3u8?"));
    }

    @Test
    public void aLinkToPlayAChannelOutsideTheSubscriptionOffersItsPackage() {
        logIn();
        chooseProfile(101);
        // The answer comes before the player screen; a crash on the main thread, which coroutines only print here, fails.
        Thread.currentThread().setUncaughtExceptionHandler((thread, crash) -> { throw new AssertionError(crash); });
        PlayerActivity player = openLink("/si/tv/epg/2/play");

        View offer = player.findViewById(R.id.packageSelectionView);
        assertEquals(View.VISIBLE, offer.getVisibility());
        RecyclerView packages = offer.findViewById(R.id.packages);
        packages.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        packages.layout(0, 0, 1000, packages.getMeasuredHeight());
        assertEquals(1, packages.getChildCount());
        assertTrue(texts(packages).toString(), texts(packages).contains("Sports Extra"));
        assertTrue(texts(offer).toString(), texts(offer).contains("Stadium Live HD"));

        assertTrue(tapText(packages, "Sports Extra"));
        settle(2000);
        Intent started = shadowOf(player).getNextStartedActivity();
        assertEquals(PackageDetails.class.getName(), started.getComponent().getClassName());
        View details = Robolectric.buildActivity(PackageDetails.class, started).setup().get().getWindow().getDecorView();
        settle(2000);
        assertTrue(texts(details).toString(), texts(details).containsAll(List.of("Sports Extra", "Live football and more.")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFreePreviewPlaysOnceWatchedForFreeAndItsBannerCountsDown() throws Exception {
        logIn();
        chooseProfile(101);
        shown = watchChannel(startApp(), 1);
        PlayerActivity player = shown.get();
        View offer = player.findViewById(R.id.errorLayout);
        View banner = player.findViewById(R.id.telmeViaBanner);
        assertTrue(texts(offer).toString(), texts(offer).containsAll(List.of("Stadium Live HD", "Sports Extra")));
        assertTrue("the package is dark on its card", readable(offer, "Sports Extra") && readable(offer, "€9.99"));
        assertEquals(View.GONE, banner.getVisibility());

        // Leaving the app and coming back asks for the channel again, which starts no preview.
        shown.pause().stop().start().resume();
        settle(3000);
        assertEquals(Set.of(), platform.openStreams());
        assertTrue(texts(offer).toString(), tapText(offer, "Watch for free 5 min"));
        settle(3000);
        assertTrue(streamUri(), streamUri().startsWith(platform.baseUrl() + "/stream/tv/2/index.m3u8?"));
        assertEquals(List.of("Free preview", "5 min", "Subscribe"), texts(banner));
        assertTrue("the preview's texts are dark on the banner", readable(banner, "Free preview") && readable(banner, "5 min"));

        // Its Subscribe button offers the package, as the error view does.
        assertTrue(tapText(banner, "Subscribe"));
        settle(1000);
        assertTrue(texts(offer).toString(), texts(offer).contains("Sports Extra"));
    }

    /** Starts the app with a link to play a channel (as from the operator's site) and opens the player it starts. */
    private static PlayerActivity openLink(String path) {
        String site = RuntimeEnvironment.getApplication().getString(R.string.ShareBaseUrl);
        Harrow home = startApp(new Intent(Intent.ACTION_VIEW, Uri.parse(site + path)));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        shown = Robolectric.buildActivity(PlayerActivity.class, started).setup();
        settle(3000);
        return shown.get();
    }
}
