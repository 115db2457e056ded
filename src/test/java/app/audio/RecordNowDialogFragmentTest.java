package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tv.perception.android.player.LiveChannelPlayerTest.watchChannel;

import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import tv.perception.android.PlatformTest;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerActivity;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 37: record the current channel now, change how long, stop it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordNowDialogFragmentTest extends PlatformTest {

    private static final long HOUR = 3600000;

    @Test
    public void recordingNowThenShorteningAndStoppingItReachesThePlatform() {
        logIn();
        chooseProfile(101);
        Harrow harrow = startApp();
        PlayerActivity player = watchChannel(harrow, 0).get();
        // The player's record-now button, on the channel playing.
        player.findViewById(R.id.recordNowButton).performClick();
        settle(1500);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(2 * HOUR, newest().getDuration());
        View shown = dialog.getWindow().getDecorView();
        assertTrue("the messages are dark on the dark dialog", readable(shown, "Now rec started") && readable(shown, "2 Hour") && readable(shown, "Set until"));
        assertEquals("the message lies against the dialog's edge", textShown(shown, "Harbour News HD").getLeft(), dialog.findViewById(R.id.message).getLeft());

        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(1);
        settle(300);
        assertEquals("Update", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(1500);
        assertEquals(HOUR, newest().getDuration());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The stop question is asked in words, the duration hidden.
        assertTrue(texts(dialog.getWindow().getDecorView()).toString().contains("Stop rec now message"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(1500);
        assertFalse(dialog.isShowing());
        assertTrue(newest().getDuration() < 60000);
    }

    /** The latest recording the platform lists for this profile: the one started now. */
    private static PvrRecording newest() {
        PvrRecording recording = ApiClient.listRecentRecordings(100, 100).getRecordings().get(0);
        assertEquals(1, recording.getChannelId());
        return recording;
    }
}
