package pvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import app.model3.NavigationTab;
import app.pvr.sections.PvrPortalFragment;
import tv.perception.android.PlatformTest;
import tv.perception.android.model.Epg;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/**
 * Job 36 from the full schedule list ("More"): three schedules fill it so that whether it scrolls
 * depends on the collapsing toolbar; saving one of them must leave the screen at rest.
 */
@RunWith(RobolectricTestRunner.class)
public class PvrScheduleListTest extends PlatformTest {

    @Test(timeout = 120000)
    public void aScheduleOpenedFromTheFullListSavesAndTheScreenComesToRest() throws InterruptedException {
        logIn();
        chooseProfile(101);
        Harrow harrow = startApp();
        tapTab(harrow, "Tv Channels");
        ListView channels = harrow.findViewById(R.id.absListView);
        int row = PvrScheduleFragmentTest.rowWithText(channels, "Harbour News");
        channels.performItemClick(channels.getAdapter().getView(row, null, channels), row, row);
        settle(2000);
        Epg programme = PvrScheduleFragmentTest.comingProgramme(harrow);
        PvrScheduleFragmentTest.expanded(harrow, programme).findViewById(R.id.button_record).performClick();
        settle(1000);
        harrow.findViewById(R.id.button_save).performClick();
        settle(1500);
        assertEquals(3, ApiClient.listSchedules().getSchedules().size());

        harrow.bottomNavigation.navigateToMenuItem(NavigationTab.PVR, null);
        settle(3000);
        RecyclerView sections = harrow.findViewById(R.id.sectionsRecyclerView);
        PvrScheduleFragmentTest.rowTitled(sections, "Scheduled recordings").findViewById(R.id.buttonSectionAction).performClick();
        settle(2000);
        PvrPortalFragment portal = (PvrPortalFragment) harrow.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(tapText(portal.getChildFragmentManager().findFragmentById(R.id.pvr_content_frame).requireView(), programme.getName()));
        settle(1000);
        ((EditText) harrow.findViewById(R.id.nameInput)).setText("Harbour Evenings");
        harrow.findViewById(R.id.button_save).performClick();
        settleTaskByTask(1500);
        assertEquals("Harbour Evenings", PvrScheduleFragmentTest.schedule(programme.getStart() - 300000).getName());
    }

    /** As settle(), one main-thread task at a time, so that a main thread that never rests ends at the test's timeout instead of blocking. */
    private static void settleTaskByTask(int millis) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int waited = 0; waited < millis; waited += 100) {
            Thread.sleep(100);
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            while (!looper.isIdle()) {
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                looper.runOneTask();
            }
        }
    }
}
