package tv.perception.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.perception.android.player.LiveChannelPlayerTest.openPlayer;
import static tv.perception.android.player.LiveChannelPlayerTest.streamUri;

import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.perception.android.PlatformTest;
import tv.perception.android.epg.ChannelEpgTest;
import tv.perception.android.model.Epg;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 22: watch past TV: catch up the programme before the one on now, from the channel's EPG. */
@RunWith(RobolectricTestRunner.class)
public class CatchUpPlayerTest extends PlatformTest {

    @Test
    public void catchUpPlaysTheChannelFromThePastProgrammeStart() throws Exception {
        logIn();
        chooseProfile(101);
        Harrow home = startApp();
        ListView epg = ChannelEpgTest.openFirstChannelEpg(home);
        int row = rowBeforeNow(epg);
        Epg past = (Epg) epg.getAdapter().getItem(row);
        epg.getAdapter().getView(row, null, epg).findViewById(R.id.basicEpgPress).performClick();
        settle(2000);
        Button catchUp = epg.getAdapter().getView(row, null, epg).findViewById(R.id.button_catch_up);
        assertEquals(View.VISIBLE, catchUp.getVisibility());
        assertEquals("Catch up", catchUp.getText().toString());
        // The opened row's start and end times keep apart, as do a row's start time and its title.
        View opened = epg.getChildAt(row - epg.getFirstVisiblePosition());
        assertTrue("the start time runs into the end time", opened.findViewById(R.id.startTime).getRight() < opened.findViewById(R.id.endTime).getLeft());
        View time = opened.findViewById(R.id.epgListTime);
        assertTrue("the start time runs into the title", time.getRight() < ((View) opened.findViewById(R.id.epgListTitle).getParent()).getLeft());
        long clicked = System.currentTimeMillis();
        catchUp.performClick();

        PlayerActivity player = openPlayer(home).get();
        assertEquals("Evening News", ((TextView) player.findViewById(R.id.titleText)).getText().toString());
        Uri stream = Uri.parse(streamUri());
        assertEquals("/stream/tv/1/index.m3u8", stream.getPath());
        assertEquals("PLTV", stream.getQueryParameter("type"));
        assertEquals(clicked - past.getStart(), Long.parseLong(stream.getQueryParameter("delayMs")), 5000);
    }

    /** The row of the programme that ended last (the stand-in airs Morning Headlines from the hour, Evening News before it). */
    private static int rowBeforeNow(ListView list) {
        long now = System.currentTimeMillis();
        int last = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Epg && ((Epg) item).getEnd() <= now) {
                last = i;
            }
        }
        return last;
    }
}
