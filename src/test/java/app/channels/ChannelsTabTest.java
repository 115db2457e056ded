package app.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.home2.HomeFragment;
import tv.perception.android.PlatformTest;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 15: browse the TV channel list and pick a channel group. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTabTest extends PlatformTest {

    @Test
    public void channelsTabListsTvChannelsAndNarrowsToThePickedGroup() {
        logIn();
        chooseProfile(101);
        Harrow home = startApp();
        tapTab(home, "Tv Channels");

        ListView list = home.findViewById(R.id.absListView);
        assertEquals(List.of("Harbour News", "Stadium Live", "Little Lantern", "Cinema Night"), channelNames(list));
        // Each row shows its logo beside the name: all four fit on the phone's screen.
        assertEquals(4, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue("row " + i + " has no room for its name", list.getChildAt(i).findViewById(R.id.ChannelText).getWidth() > 0);
        }

        pickGroup(home, "Sport");
        assertEquals("Sport", ((Button) home.findViewById(R.id.buttonChannels)).getText().toString());
        assertEquals(List.of("Stadium Live"), channelNames((ListView) home.findViewById(R.id.absListView)));
    }

    @Test
    public void anEmptyGroupSaysSo() {
        logIn();
        chooseProfile(101);
        Harrow home = startApp();
        tapTab(home, "Tv Channels");
        pickGroup(home, "Favorites");
        List<String> shown = texts(home.findViewById(R.id.content_frame));
        assertTrue(shown.toString(), shown.contains("No results"));
    }

    @Test
    public void tappingTheShownTabAgainLeavesOneStepBackHome() {
        logIn();
        chooseProfile(101);
        Harrow home = startApp();
        tapTab(home, "Tv Channels");
        tapTab(home, "Tv Channels");
        home.onBackPressed();
        settle(1000);
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(String.valueOf(shown), shown instanceof HomeFragment);
    }

    /** Picks a channel group from the group button's list, as the user does. */
    private static void pickGroup(Harrow home, String name) {
        ((Button) home.findViewById(R.id.buttonChannels)).performClick();
        settle(500);
        ListView groups = ((AlertDialog) shownDialog(home)).getListView();
        int row = rowWithText(groups, name);
        groups.performItemClick(groups.getAdapter().getView(row, null, groups), row, row);
        settle(500);
    }

    static List<String> channelNames(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView name = adapter.getView(i, null, list).findViewById(R.id.ChannelText);
            // " @@" is where the row draws the stream resolution icon (an image span).
            names.add(name.getText().toString().replace(" @@", ""));
        }
        return names;
    }

    static int rowWithText(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static Dialog shownDialog(Harrow home) {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }
}
