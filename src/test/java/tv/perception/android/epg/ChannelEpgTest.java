package tv.perception.android.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.perception.android.PlatformTest;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 18: a channel's daily EPG and a programme's details. */
@RunWith(RobolectricTestRunner.class)
public class ChannelEpgTest extends PlatformTest {

    @Test
    public void tappingAChannelShowsItsProgrammesAndAProgrammeItsDetails() {
        logIn();
        chooseProfile(101);
        Harrow home = startApp();
        tapTab(home, "Tv Channels");

        ListView channels = home.findViewById(R.id.absListView);
        channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);
        settle(3000);

        ListView epg = home.findViewById(R.id.listView);
        List<String> shown = rowTexts(epg);
        // The programme on now is on today's list at any time of day.
        assertTrue(shown.toString(), shown.contains("Morning Headlines"));

        View programme = epg.getAdapter().getView(rowWith(epg, "Morning Headlines"), null, epg);
        assertEquals(View.GONE, programme.findViewById(R.id.expandedEpg).getVisibility());
        programme.findViewById(R.id.basicEpgPress).performClick();
        settle(2000);
        programme = epg.getAdapter().getView(rowWith(epg, "Morning Headlines"), null, epg);
        assertEquals(View.VISIBLE, programme.findViewById(R.id.expandedEpg).getVisibility());
    }

    private static List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.addAll(texts(adapter.getView(i, null, list)));
        }
        return out;
    }

    private static int rowWith(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
