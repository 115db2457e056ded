package app.channeledit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model3.ChannelGroup;
import app.model3.NavigationTab;
import app.session.ChannelRegistry2;
import tv.perception.android.PlatformTest;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 20: edit the channel list (here: skip a channel) and save it. */
@RunWith(RobolectricTestRunner.class)
public class ChannelEditTest extends PlatformTest {

    @Test
    public void skippingAChannelAndSavingStoresTheSkip() {
        logIn();
        chooseProfile(101);
        Harrow home = startApp();
        home.bottomNavigation.navigateToMenuItem(NavigationTab.SETTINGS, null);
        settle(2000);
        ListView settings = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.content_frame).requireView().findViewById(R.id.absListView);
        int row = rowWith(settings, "Tv Channels");
        settings.performItemClick(settings.getAdapter().getView(row, null, settings), row, row);
        settle(2000);

        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).select();
        ListView channels = (ListView) home.findViewById(R.id.resizableLayout).findViewById(R.id.absListView);
        View lantern = channels.getAdapter().getView(rowWith(channels, "Little Lantern"), null, channels);
        lantern.findViewById(R.id.button_not_skipped).performClick();
        home.findViewById(R.id.secondButtonLayout).performClick();
        settle(2000);

        assertEquals(0, ApiClient.getAllChannels(ChannelGroup.TV, 0L).getErrorType());
        assertTrue(ChannelRegistry2.getChannel(3).isSkipped());
        assertEquals(false, ChannelRegistry2.getChannel(2).isSkipped());
    }

    private static int rowWith(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            for (String shown : texts(list.getAdapter().getView(i, null, list))) {
                if (shown.toLowerCase().contains(text.toLowerCase())) {
                    return i;
                }
            }
        }
        throw new AssertionError("no row " + text);
    }
}
