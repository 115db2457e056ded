package tv.perception.android.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.android.player.LiveChannelPlayerTest.streamUri;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.model3.NavigationTab;
import tv.perception.android.PlatformTest;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 16: the radio list, and the radio player playing a station and zapping to the next. */
@RunWith(RobolectricTestRunner.class)
public class RadioPlayerTest extends PlatformTest {

    @Test
    public void tappingAStationPlaysItAndNextZaps() throws Exception {
        logIn();
        chooseProfile(101);
        Harrow home = startApp();
        home.bottomNavigation.navigateToMenuItem(NavigationTab.RADIO, null);
        settle(3000);
        ListView stations = home.findViewById(R.id.absListView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < stations.getAdapter().getCount(); i++) {
            names.add(((TextView) stations.getAdapter().getView(i, null, stations).findViewById(R.id.ChannelText)).getText().toString());
        }
        assertEquals(List.of("Coast Radio", "Classic Waves"), names);
        stations.performItemClick(stations.getAdapter().getView(0, null, stations), 0, 0);

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(RadioPlayer.class.getName(), started.getComponent().getClassName());
        RadioPlayer radio = Robolectric.buildActivity(RadioPlayer.class, started).setup().get();
        settle(3000);
        assertEquals("Coast Radio", ((TextView) radio.findViewById(R.id.titleText)).getText().toString());
        assertTrue(streamUri(), streamUri().startsWith(platform.baseUrl() + "/stream/tv/11/index.m3u8?"));

        radio.findViewById(R.id.iconNext).performClick();
        settle(3000);
        assertEquals("Classic Waves", ((TextView) radio.findViewById(R.id.titleText)).getText().toString());
        assertTrue(streamUri(), streamUri().startsWith(platform.baseUrl() + "/stream/tv/12/index.m3u8?"));
    }
}
