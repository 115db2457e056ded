package app.language.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tv.perception.android.player.LiveChannelPlayerTest.exoPlayer;
import static tv.perception.android.player.LiveChannelPlayerTest.watchChannel;

import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.session.ChannelRegistry2;
import tv.perception.android.PlatformTest;
import tv.perception.clients.mobile.android.R;

/** Job 26: a subtitle chosen while playing shows and is kept for the channel (a player of its own JVM). */
@RunWith(RobolectricTestRunner.class)
public class SubtitleSelectionTest extends PlatformTest {

    @Test
    public void aSubtitleChosenWhilePlayingShowsAndTheChannelKeepsIt() throws Exception {
        logIn();
        chooseProfile(101);
        watchChannel(startApp(), 3).get().findViewById(R.id.languageButton).performClick();
        settle(500);
        ListView tracks = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.absListView);
        int english = tracks.getAdapter().getCount() - 1;
        assertTrue(texts(tracks.getAdapter().getView(english - 3, null, tracks)).contains("Subtitles")
                && texts(tracks.getAdapter().getView(english, null, tracks)).contains("English"));
        tracks.performItemClick(tracks.getAdapter().getView(english, null, tracks), english, english);
        settle(8000);
        assertFalse(exoPlayer().getCurrentCues().cues.isEmpty());
        // The platform keeps the choice for the channel: the profile's channels come back with it.
        chooseProfile(101);
        assertEquals(1, ChannelRegistry2.getChannel(4).getUserSelectedSubtitle().getLanguageId());
    }
}
