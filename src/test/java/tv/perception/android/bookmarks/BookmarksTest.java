package tv.perception.android.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.android.player.LiveChannelPlayerTest.streamUri;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.model3.NavigationTab;
import app.session.SessionConfig;
import tv.perception.android.PlatformTest;
import tv.perception.android.epg.ChannelEpgTest;
import tv.perception.android.model.Epg;
import tv.perception.android.player.LiveChannelPlayerTest;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerController;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;
import pvr.PvrScheduleFragmentTest;

/** Job 25: a programme's bookmarks, in the guide and in a recording, are listed and one of them plays. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest extends PlatformTest {

    @Test
    public void tappingAProgrammesBookmarkPlaysTheChannelFromIt() throws Exception {
        logIn();
        chooseProfile(101);
        Harrow home = startApp();
        ListView epg = ChannelEpgTest.openFirstChannelEpg(home);
        int row = rowOnNow(epg);
        View programme = epg.getAdapter().getView(row, null, epg);
        programme.findViewById(R.id.basicEpgPress).performClick();
        settle(2000);
        programme = epg.getAdapter().getView(row, null, epg);
        RecyclerView marks = programme.findViewById(R.id.recyclerBookmarks);
        marks.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        marks.layout(0, 0, 1000, marks.getMeasuredHeight());
        View mark = marks.getChildAt(0);
        assertTrue(texts(mark).toString(), texts(mark).contains("Headlines at the hour"));

        long before = System.currentTimeMillis();
        mark.performClick();
        settle(3000);

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        PlayerActivity screen = Robolectric.buildActivity(PlayerActivity.class, started).setup().get();
        settle(3000);
        assertEquals("Morning Headlines", ((TextView) screen.findViewById(R.id.titleText)).getText().toString());
        // The channel plays behind live, from the bookmark at the hour (in this device's clock).
        PlayerController player = PlayerController.getInstance();
        assertEquals(1, player.getCurrentContentId());
        assertTrue(streamUri(), streamUri().startsWith(platform.baseUrl() + "/stream/tv/1/index.m3u8?") && streamUri().contains("&type=PLTV&"));
        assertPlaysFromTheHour(before);
    }

    @Test
    public void aRecordingsProgrammeListsItsBookmarksPlaysOneAndShowsThemAll() {
        logIn();
        chooseProfile(101);
        Harrow home = startApp();
        home.bottomNavigation.navigateToMenuItem(NavigationTab.PVR, null);
        settle(3000);
        View recent = PvrScheduleFragmentTest.rowTitled(home.findViewById(R.id.sectionsRecyclerView), "Recent recordings");
        ((RecyclerView) recent.findViewById(R.id.recyclerView)).scrollToPosition(2);
        settle(500);
        assertTrue(tapText(recent, "Match of the Week"));
        settle(2000);

        View marks = home.findViewById(R.id.bookmarks);
        assertTrue(texts(marks).toString(), texts(marks).containsAll(List.of("Kick-off", "Goal", "Equaliser")));
        assertTrue(tapText(marks, "Goal"));
        settle(2000);
        assertEquals(PlayerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tapText(marks, "Bookmarks"));
        settle(1000);
        assertEquals(BookmarksActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePlayersBookmarksOptionPlaysTheProgrammeFromABookmark() throws Exception {
        logIn();
        chooseProfile(101);
        ActivityController<PlayerActivity> screen = LiveChannelPlayerTest.watchChannel(startApp(), 0);
        Menu menu = screen.get().getToolbar().getMenu();
        assertTrue(menu.findItem(R.id.option_bookmarks).isVisible());
        menu.performIdentifierAction(R.id.option_bookmarks, 0);
        settle(2000);
        assertTrue("the bookmark is dark on the dark dialog", readable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Headlines at the hour"));
        long before = System.currentTimeMillis();
        assertTrue(tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Headlines at the hour"));
        settle(3000);
        assertTrue(streamUri(), streamUri().startsWith(platform.baseUrl() + "/stream/tv/1/index.m3u8?") && streamUri().contains("&type=PLTV&"));
        assertPlaysFromTheHour(before);
        LiveChannelPlayerTest.close(screen);
    }

    /**
     * The channel plays behind live from the bookmark at the hour (in this device's clock): it has
     * played no longer than since the tap at {@code before}, however slowly the machine answered.
     */
    private static void assertPlaysFromTheHour(long before) {
        long played = PlayerController.getInstance().getCurrentPosition() - (before - before % 3_600_000L + SessionConfig.getClockOffset());
        assertTrue(played + " ms played, " + (System.currentTimeMillis() - before) + " ms since the tap", played > -1_000 && played < System.currentTimeMillis() - before + 1_000);
    }

    /** The row of the programme on now (the list holds the whole day). */
    private static int rowOnNow(ListView list) {
        long now = System.currentTimeMillis();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Epg && ((Epg) item).getStart() <= now && now < ((Epg) item).getEnd()) {
                return i;
            }
        }
        throw new AssertionError("no programme on now");
    }
}
