package tv.perception.android.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.days.DayItem;
import app.util2.DateTimeText;
import app.util2.DateUtil;
import tv.perception.android.PlatformTest;
import tv.perception.android.model.Epg;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 18: a channel's daily EPG and a programme's details. */
@RunWith(RobolectricTestRunner.class)
public class ChannelEpgTest extends PlatformTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappingAChannelShowsItsProgrammesBesideTheDayStripAndAProgrammeItsDetails() {
        logIn();
        chooseProfile(101);
        Harrow home = startApp();
        ListView epg = openFirstChannelEpg(home);
        // Drawn for real, the programmes take the width beside the day strip.
        assertTrue(epg.getWidth() > 0 && epg.getLeft() >= home.findViewById(R.id.layout_dates).getRight());
        // The programme on now is shown at any time of day.
        View programme = shownRow(epg, "Morning Headlines");
        assertEquals(View.GONE, programme.findViewById(R.id.expandedEpg).getVisibility());
        programme.findViewById(R.id.basicEpgPress).performClick();
        settle(2000);
        programme = shownRow(epg, "Morning Headlines");
        assertEquals(View.VISIBLE, programme.findViewById(R.id.expandedEpg).getVisibility());
        assertTrue(texts(programme).toString(), texts(programme).contains("The news of the day."));
        assertTrue(texts(programme).toString(), texts(programme).contains("Highlights") && !texts(programme).contains("Reminder"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theToolbarNamesTheShownDayAndTheChannelAndALongDescriptionOpensUnderTheImageAndExpands() {
        logIn();
        chooseProfile(101);
        Harrow home = startApp();
        ListView epg = openFirstChannelEpg(home);
        List<String> named = new ArrayList<>();
        ViewGroup toolbar = home.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView && toolbar.getChildAt(i).getWidth() > 0) {
                named.addAll(texts(toolbar.getChildAt(i)));
            }
        }
        // The day is the first shown programme's: yesterday's after midnight, while its late programme is shown.
        long firstShown = 0;
        for (int i = 0; firstShown == 0 && i < epg.getChildCount(); i++) {
            if (epg.getChildAt(i) instanceof EpgItemView) {
                firstShown = ((EpgItemView) epg.getChildAt(i)).getEpg().getStart();
            }
        }
        assertEquals(Arrays.asList(DateTimeText.formatWeekdayDayMonth(home, firstShown).toString(), "Harbour News HD"), named);

        // A row wholly in view is tapped, as a user would.
        View row = null;
        for (int i = 0; row == null && i < epg.getChildCount(); i++) {
            if (epg.getChildAt(i).getTop() >= 0 && texts(epg.getChildAt(i)).contains("Weather and Traffic")) {
                row = epg.getChildAt(i);
            }
        }
        assertEquals(2, ((TextView) row.findViewById(R.id.epgListSubtitle)).getLineCount());
        row.findViewById(R.id.basicEpgPress).performClick();
        settle(2000);
        // Another day's Weather and Traffic may be shown too; the opened one is the tapped one.
        row = shownRow(epg, ((EpgItemView) row).getEpg().getStart());
        assertTrue(row.findViewById(R.id.mainInfo).getTop() >= row.findViewById(R.id.image).getBottom());
        TextView description = row.findViewById(R.id.expandableTextView);
        Spanned shown = (Spanned) description.getText();
        assertTrue(shown.toString(), shown.toString().endsWith("… More"));
        shown.getSpans(0, shown.length(), ClickableSpan.class)[0].onClick(description);
        settle(1000);
        assertTrue(description.getText().toString().endsWith("every junction close the hour."));
        assertEquals("the description is printed twice", 1, texts(row).stream().filter(text -> text.contains("close the hour")).count());
    }

    @Test
    public void aDayPickedFromTheDayStripShowsThatDaysProgrammes() {
        logIn();
        chooseProfile(101);
        Harrow home = startApp();
        openFirstChannelEpg(home);

        long day = pickDay(home, 3);
        ListView epg = home.findViewById(R.id.listView);
        boolean dayShown = false;
        for (int i = 0; i < epg.getChildCount(); i++) {
            View row = epg.getChildAt(i);
            dayShown |= row instanceof EpgItemView && DateUtil.isSameDay(((EpgItemView) row).getEpg().getStart(), day);
        }
        assertTrue(dayShown);
        // The days up to it run on in order, each programme once.
        Epg previous = null;
        for (int i = 0; i < epg.getAdapter().getCount(); i++) {
            if (epg.getAdapter().getItem(i) instanceof Epg) {
                Epg next = (Epg) epg.getAdapter().getItem(i);
                if (previous != null && next.getStart() != previous.getEnd()) {
                    fail(previous.getName() + " at " + previous.getStart() + " is followed by " + next.getName() + " at " + next.getStart());
                }
                previous = next;
            }
        }
    }

    /** Taps the first channel of the Tv Channels tab; its programme list. */
    public static ListView openFirstChannelEpg(Harrow app) {
        tapTab(app, "Tv Channels");
        ListView channels = app.findViewById(R.id.absListView);
        channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);
        settle(3000);
        return app.findViewById(R.id.listView);
    }

    /**
     * The first programme of the open guide starting more than this far ahead, less the skipped names, from
     * today's programmes or, when today holds none, from the next day picked in the day strip; scrolled into view.
     */
    public static Epg comingProgramme(Harrow app, long ahead, String... skipped) {
        ListView epg = app.findViewById(R.id.listView);
        int row = comingRow(epg, System.currentTimeMillis(), ahead, skipped);
        if (row < 0) {
            row = comingRow(epg, pickDay(app, 1), ahead, skipped);
        }
        assertTrue("no coming programme in the guide", row >= 0);
        epg.setSelection(row);
        settle(500);
        return (Epg) epg.getAdapter().getItem(row);
    }

    private static int comingRow(ListView epg, long day, long ahead, String... skipped) {
        for (int i = 0; i < epg.getAdapter().getCount(); i++) {
            Object item = epg.getAdapter().getItem(i);
            if (item instanceof Epg && DateUtil.isSameDay(((Epg) item).getStart(), day)
                    && ((Epg) item).getStart() > System.currentTimeMillis() + ahead
                    && !Arrays.asList(skipped).contains(((Epg) item).getName())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the day this many days from today in the guide's day strip, as the user does; returns its start. */
    static long pickDay(Harrow app, int daysFromToday) {
        ListView days = app.findViewById(R.id.list_dates);
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            DayItem day = (DayItem) days.getAdapter().getItem(i);
            if (DateUtil.daysFromToday(day.getTimestamp()) == daysFromToday) {
                days.performItemClick(days.getAdapter().getView(i, null, days), i, i);
                settle(3000);
                return day.getTimestamp();
            }
        }
        throw new AssertionError("no day " + daysFromToday + " in the day strip");
    }

    public static View shownRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " shown in " + texts(list));
    }

    private static View shownRow(ListView list, long start) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof EpgItemView && ((EpgItemView) list.getChildAt(i)).getEpg().getStart() == start) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no programme at " + start + " shown in " + texts(list));
    }
}
