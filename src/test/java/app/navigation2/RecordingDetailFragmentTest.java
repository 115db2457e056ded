package app.navigation2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.model3.NavigationTab;
import app.model3.ServiceCategory;
import app.model3.StreamType;
import app.model3.WeekDay;
import tv.perception.android.PlatformTest;
import tv.perception.android.epg.EpgItemView;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.PvrSchedule;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 38: manage one recording (rename, delete, keep, list all shows in it). */
@RunWith(RobolectricTestRunner.class)
public class RecordingDetailFragmentTest extends PlatformTest {

    private static final int OPEN_WATER = 9002;
    private static final long TEN_MINUTES = 10 * 60_000L;

    @Test
    public void renamingThenDeletingARecordingReachesThePlatform() {
        logIn();
        chooseProfile(101);
        Harrow harrow = startApp();
        openRecordingDetails(harrow, "Open Water");
        harrow.findViewById(R.id.button_rename).performClick();
        settle(500);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.editText)).setText("Open Water at Sea");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(1500);
        assertTrue(texts(harrow.findViewById(R.id.content_frame)).contains("Open Water at Sea"));
        assertEquals("Open Water at Sea", ApiClient.getRecordings(new ArrayList<>(List.of(OPEN_WATER)), 100, 100).getRecordings().get(0).getName());

        harrow.findViewById(R.id.button_delete).performClick();
        settle(500);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(1500);
        assertTrue(!texts(harrow.findViewById(R.id.content_frame)).contains("Open Water at Sea"));
        assertEquals(29, ApiClient.getRecordings(new ArrayList<>(List.of(OPEN_WATER)), 100, 100).getErrorType());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRepeatingRecordingIsKeptWithItsKeepButton() {
        logIn();
        chooseProfile(101);
        // A schedule repeating on today's weekday from now on: the platform starts its recording at once.
        PvrSchedule daily = new PvrSchedule();
        long now = System.currentTimeMillis();
        daily.setChannelId(1);
        daily.setName("Harbour Watch");
        daily.setStartTime(now, false);
        daily.setEndTime(now + 3_600_000, false);
        daily.setRepeatDays(new WeekDay[]{WeekDay.fromMillis(now)});
        assertEquals(0, ApiClient.addSchedule(daily).getErrorType());
        Harrow harrow = startApp();
        openRecordingDetails(harrow, "Harbour Watch");

        View keep = harrow.findViewById(R.id.button_keep);
        assertTrue("the Keep button has no word", texts(keep).contains("Keep") && readable(keep, "Keep"));
        keep.performClick();
        settle(1500);
        // Kept, it is no longer one of the repeating ones: it is renamed like any other recording.
        assertEquals(View.GONE, keep.getVisibility());
        assertEquals(View.VISIBLE, harrow.findViewById(R.id.button_rename).getVisibility());
    }

    @Test
    public void allShowsShowHowFarIntoAShowTheSavedPositionIs() {
        logIn();
        chooseProfile(101);
        // An earlier viewing stopped ten minutes into a show that began after the recording did
        // (the recording starts five minutes early).
        PvrRecording recording = ApiClient.getRecordings(new ArrayList<>(List.of(OPEN_WATER)), 100, 100).getRecordings().get(0);
        Epg later = null;
        for (Epg entry : recording.getEntries()) {
            if (later == null && entry.getStart() > recording.getStartTime() && entry.getStart() + TEN_MINUTES < recording.getEndTime()) {
                later = entry;
            }
        }
        assertNotNull(later);
        ApiClient.stop(recording, StreamType.PVR, ServiceCategory.PVR, OPEN_WATER, later.getStart() - recording.getStartTime() + TEN_MINUTES);
        settle(1000);
        Harrow harrow = startApp();
        openRecordingDetails(harrow, "Open Water");
        assertTrue(tapText(harrow.findViewById(R.id.content_frame), harrow.getString(R.string.PastTvShows)));
        settle(1500);

        ListView shows = harrow.findViewById(R.id.content_frame).findViewById(R.id.listView);
        EpgItemView show = null;
        for (int i = 0; i < shows.getChildCount(); i++) {
            if (shows.getChildAt(i) instanceof EpgItemView && ((EpgItemView) shows.getChildAt(i)).getEpg().getStart() == later.getStart()) {
                show = (EpgItemView) shows.getChildAt(i);
            }
        }
        assertNotNull(later.getName() + " not in " + texts(shows), show);
        if (show.findViewById(R.id.expandedEpg).getVisibility() != View.VISIBLE) {
            show.findViewById(R.id.basicEpgPress).performClick();
            settle(1500);
        }
        assertEquals(TEN_MINUTES, ((ProgressBar) show.findViewById(R.id.progress_bar)).getProgress(), 60_000);
    }

    /** Opens the recording's details from its row on the PVR tab, as the user does. */
    public static void openRecordingDetails(Harrow app, String name) {
        app.bottomNavigation.navigateToMenuItem(NavigationTab.PVR, null);
        settle(3000);
        assertTrue(tapText(app.findViewById(R.id.sectionsRecyclerView), name));
        settle(2000);
    }
}
