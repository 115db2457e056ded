package tv.perception.android.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.android.player.LiveChannelPlayerTest.streamUri;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.model3.ChannelGroup;
import app.model3.NavigationTab;
import app.session.ChannelRegistry;
import tv.perception.android.PlatformTest;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 16: the radio list, the radio player with its channel panel, and the mini-player on Home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadioPlayerTest extends PlatformTest {

    @Test
    public void aStationPlaysZapsFromTheChannelPanelAndGoesOnInTheMiniPlayerUntilClosed() throws Exception {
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
        ActivityController<RadioPlayer> screen = Robolectric.buildActivity(RadioPlayer.class, started).setup();
        RadioPlayer radio = screen.get();
        settle(3000);
        assertEquals("Coast Radio", ((TextView) radio.findViewById(R.id.titleText)).getText().toString());
        assertTrue(streamUri(), streamUri().startsWith(platform.baseUrl() + "/stream/tv/11/index.m3u8?"));

        radio.findViewById(R.id.iconNext).performClick();
        settle(3000);
        assertEquals("Classic Waves", ((TextView) radio.findViewById(R.id.titleText)).getText().toString());
        assertTrue(streamUri(), streamUri().startsWith(platform.baseUrl() + "/stream/tv/12/index.m3u8?"));

        // A horizontal swipe opens the channel panel; a tap on a station zaps to it.
        long down = SystemClock.uptimeMillis();
        radio.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 200, 0));
        radio.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 120, 200, 0));
        radio.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 220, 200, 0));
        settle(1000);
        assertTrue("the panel's stations are dark on its dimming", readable(radio.getWindow().getDecorView(), "Coast Radio"));
        assertEquals("the panel breaks the names", 1, textShown(radio.findViewById(R.id.channelList), "Coast Radio").getLineCount());
        tapStation(radio, "Coast Radio");
        assertEquals("Coast Radio", ((TextView) radio.findViewById(R.id.titleText)).getText().toString());
        assertTrue(streamUri(), streamUri().startsWith(platform.baseUrl() + "/stream/tv/11/index.m3u8?"));

        // So does the channels button.
        radio.findViewById(R.id.buttonChannels).performClick();
        settle(1000);
        tapStation(radio, "Classic Waves");
        assertEquals("Classic Waves", ((TextView) radio.findViewById(R.id.titleText)).getText().toString());

        // The down arrow goes back Home, where the mini-player names the station.
        ViewGroup toolbar = radio.findViewById(R.id.radioToolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        screen.pause().stop().destroy();
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, new Intent());
        settle(2000);
        View mini = home.findViewById(R.id.radioPlayerMini);
        assertEquals(View.VISIBLE, mini.getVisibility());
        assertEquals("Classic Waves", ((TextView) mini.findViewById(R.id.textStation)).getText().toString());

        // Its favourite reaches the platform, and its close removes it.
        mini.findViewById(R.id.buttonFavorites).performClick();
        settle(1000);
        assertEquals(0, ApiClient.getAllChannels(ChannelGroup.RADIO, 0L).getErrorType());
        assertEquals(List.of(12), ChannelRegistry.getFavoriteChannelIds());
        mini.findViewById(R.id.buttonClose).performClick();
        settle(4000);
        assertNotEquals(View.VISIBLE, mini.getVisibility());
        assertEquals(Set.of(), platform.openStreams());
    }

    /** Taps the row of the shown channel panel that names this station, and lets it zap. */
    private static void tapStation(RadioPlayer radio, String name) {
        View panel = radio.findViewById(R.id.channelListDimm);
        assertTrue(texts(panel).toString(), texts(panel).contains(name));
        ListView list = radio.findViewById(R.id.channelList);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
            }
        }
        settle(3000);
    }
}
