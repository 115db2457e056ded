package pvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.model3.NavigationTab;
import app.pvr.sections.PvrPortalFragment;
import app.util2.DateTimeText;
import tv.perception.android.PlatformTest;
import tv.perception.android.epg.ChannelEpgTest;
import tv.perception.android.epg.EpgItemView;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrSchedule;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 36: schedule a programme from the EPG once, cancel it there, schedule it repeating, edit that; a schedule by hand. */
@RunWith(RobolectricTestRunner.class)
public class PvrScheduleFragmentTest extends PlatformTest {

    @Test
    public void programmesScheduledFromTheEpgCanBeCancelledAndEdited() {
        logIn();
        chooseProfile(101);
        Harrow harrow = startApp();
        tapTab(harrow, "Tv Channels");
        ListView channels = harrow.findViewById(R.id.absListView);
        int row = rowWithText(channels, "Harbour News");
        channels.performItemClick(channels.getAdapter().getView(row, null, channels), row, row);
        settle(2000);
        Epg programme = comingProgramme(harrow);
        long start = programme.getStart() - 300000;

        expanded(harrow, programme).findViewById(R.id.button_record).performClick();
        settle(1000);
        harrow.findViewById(R.id.button_save).performClick();
        settle(1500);
        assertEquals(programme.getName(), schedule(start).getName());
        assertNull(schedule(start).getRepeatDays());

        expanded(harrow, programme).findViewById(R.id.button_record).performClick();
        settle(1500);
        assertNull(schedule(start));

        expanded(harrow, programme).findViewById(R.id.button_record).performClick();
        settle(1000);
        harrow.findViewById(R.id.periodicSwitch).performClick();
        harrow.findViewById(R.id.button_save).performClick();
        settle(1500);
        PvrSchedule repeating = schedule(start);
        assertEquals(1, repeating.getRepeatDays().length);

        harrow.bottomNavigation.navigateToMenuItem(NavigationTab.PVR, null);
        settle(3000);
        RecyclerView sections = harrow.findViewById(R.id.sectionsRecyclerView);
        View scheduled = rowTitled(sections, "Scheduled recordings");
        RecyclerView cards = findRecycler(scheduled);
        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        settle(500);
        assertTrue(tapText(scheduled, repeating.getName()));
        settle(1000);
        ((EditText) harrow.findViewById(R.id.nameInput)).setText("Harbour Mornings");
        harrow.findViewById(R.id.button_save).performClick();
        settle(1500);
        assertEquals("Harbour Mornings", schedule(repeating.getStartTime()).getName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStartPickedEarlierThanNowIsTomorrowsAndTheEndFollowsItByTwoHours() {
        logIn();
        chooseProfile(101);
        Harrow harrow = startApp();
        harrow.bottomNavigation.navigateToMenuItem(NavigationTab.PVR, null);
        settle(3000);
        harrow.getFloatingActionButton().performClick();
        settle(1000);
        PvrPortalFragment portal = (PvrPortalFragment) harrow.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        View form = portal.getChildFragmentManager().findFragmentById(R.id.pvr_content_frame).requireView();
        assertTrue("the portal shows through the form", drawn(portal.requireView()).sameAs(drawn(form)));
        TextView from = harrow.findViewById(R.id.timeFromButton), to = harrow.findViewById(R.id.timeToButton);
        float fromEnd = from.getLeft() + from.getTotalPaddingLeft() + from.getLayout().getLineWidth(0);
        assertTrue("the two times run together", to.getLeft() + to.getTotalPaddingLeft() - fromEnd >= from.getTextSize());
        harrow.findViewById(R.id.timeFromButton).performClick();
        settle(500);
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.MINUTE, -30);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(earlier.get(Calendar.HOUR_OF_DAY), earlier.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(500);
        earlier.add(Calendar.HOUR_OF_DAY, 2);
        assertEquals(DateTimeText.formatTime(earlier.getTimeInMillis()), ((TextView) harrow.findViewById(R.id.timeToButton)).getText().toString());
    }

    /** The platform's schedule starting then, or null. */
    static PvrSchedule schedule(long start) {
        for (PvrSchedule schedule : ApiClient.listSchedules().getSchedules()) {
            if (schedule.getStartTime() == start) {
                return schedule;
            }
        }
        return null;
    }

    /** The first programme of the guide that starts more than ten minutes from now, less World Report, which the seed already schedules; scrolled into view. */
    static Epg comingProgramme(Harrow harrow) {
        return ChannelEpgTest.comingProgramme(harrow, 600000, "World Report");
    }

    /** Opens the programme's row in the guide, as tapping it does, and returns the row. */
    static EpgItemView expanded(Harrow harrow, Epg epg) {
        EpgItemView item = item(harrow, epg);
        if (item.findViewById(R.id.button_record).getVisibility() != View.VISIBLE) {
            item.findViewById(R.id.basicEpgPress).performClick();
            settle(1500);
            item = item(harrow, epg);
        }
        assertEquals(View.VISIBLE, item.findViewById(R.id.button_record).getVisibility());
        return item;
    }

    private static EpgItemView item(Harrow harrow, Epg epg) {
        ListView list = guide(harrow).getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof EpgItemView && ((EpgItemView) child).getEpg() != null
                    && ((EpgItemView) child).getEpg().getStart() == epg.getStart()) {
                return (EpgItemView) child;
            }
        }
        throw new AssertionError("no row for " + epg.getName());
    }

    private static EpgViewerFragment guide(Harrow harrow) {
        EpgViewerFragment guide = (EpgViewerFragment) harrow.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertNotNull(guide);
        return guide;
    }

    static int rowWithText(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).toString().contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    public static View rowTitled(RecyclerView rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.textSectionTitle);
            if (name != null && title.equals(name.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title + " in " + texts(rows));
    }

    /** The row's own list of cards, which the user swipes along. */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
