package app.timeline;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.widget.Toolbar;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.perception.android.PlatformTest;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 19: the EPG timeline steps day by day and jumps back to now. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest extends PlatformTest {

    @Test
    public void nextDayMovesTheGuideOneDayAndTodayBringsItBackToNow() {
        logIn();
        chooseProfile(101);
        Harrow home = startApp();
        tapTab(home, "Tv Guide");

        TimelineFragment guide = (TimelineFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        EpgTimelineView timeline = (EpgTimelineView) guide.requireView();
        Toolbar toolbar = guide.getToolbar();
        long shown = timeline.getCurrentTimestamp();
        // The guide scrolls by whole pixels, so it may land a few pixels' worth of minutes off.
        long pixels = TimeUnit.MINUTES.toMillis(5);

        toolbar.getMenu().findItem(R.id.option_timeline_next).getActionView().performClick();
        runAnimation(timeline);
        assertEquals("Tomorrow", String.valueOf(toolbar.getTitle()));
        assertEquals(shown + TimeUnit.DAYS.toMillis(1), timeline.getCurrentTimestamp(), pixels);

        toolbar.getMenu().findItem(R.id.option_timeline_current_date).getActionView().performClick();
        runAnimation(timeline);
        assertEquals("Today", String.valueOf(toolbar.getTitle()));
        assertEquals(shown, timeline.getCurrentTimestamp(), pixels);
    }

    /** Lets the scroll animation run frame by frame, as drawing does. */
    private static void runAnimation(EpgTimelineView timeline) {
        for (int i = 0; i < 20; i++) {
            settle(100);
            timeline.computeScroll();
        }
    }
}
