package app.language.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.perception.android.player.LiveChannelPlayerTest.watchChannel;
import static tv.perception.android.player.LiveChannelPlayerTest.streamUri;

import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.session.ChannelRegistry2;
import tv.perception.android.PlatformTest;
import tv.perception.android.player.PlayerActivity;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 26: the audio track chosen while playing plays at once, is kept for the channel and plays when it is opened again. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingsDialogTest extends PlatformTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void choosingAnAudioTrackReplaysTheChannelWithItAndTheChannelKeepsIt() throws Exception {
        logIn();
        chooseProfile(101);
        Harrow home = startApp();
        ActivityController<PlayerActivity> screen = watchChannel(home, 2);
        PlayerActivity player = screen.get();
        assertTrue(streamUri(), streamUri().startsWith(platform.baseUrl() + "/stream/tv/3/") && streamUri().contains("&audioPid=301"));

        // The player's audio and subtitles button.
        player.findViewById(R.id.languageButton).performClick();
        settle(500);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("the tracks are dark on the dark dialog", readable(dialog.getWindow().getDecorView(), "Audio tracks") && readable(dialog.getWindow().getDecorView(), "English"));
        ListView tracks = dialog.findViewById(R.id.absListView);
        int english = -1;
        for (int i = 0; i < tracks.getAdapter().getCount(); i++) {
            if (texts(tracks.getAdapter().getView(i, null, tracks)).contains("English")) {
                english = i;
            }
        }
        assertTrue(english > 0);
        tracks.performItemClick(tracks.getAdapter().getView(english, null, tracks), english, english);
        settle(3000);

        assertTrue(streamUri(), streamUri().startsWith(platform.baseUrl() + "/stream/tv/3/") && streamUri().contains("&audioPid=302"));
        // The platform keeps the choice for the channel: the profile's channels come back with it.
        chooseProfile(101);
        assertEquals(1, ChannelRegistry2.getChannel(3).getUserSelectedAudioTrack().getLanguageId());

        // Opened again, the channel plays the kept track.
        player.onBackPressed();
        screen.pause().stop().destroy();
        settle(1000);
        watchChannel(home, 2);
        assertTrue(streamUri(), streamUri().startsWith(platform.baseUrl() + "/stream/tv/3/") && streamUri().contains("&audioPid=302"));
    }
}
