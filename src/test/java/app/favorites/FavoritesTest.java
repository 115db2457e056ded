package app.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.model3.ChannelGroup;
import app.model3.NavigationTab;
import app.session.ChannelRegistry2;
import tv.perception.android.PlatformTest;
import tv.perception.android.model.Channel;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 17: mark a favourite channel and view the favourites (what airs now on them). */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest extends PlatformTest {

    @Test
    public void channelPickedInSelectFavouritesShowsWithWhatAirsNowAndIsStored() {
        logIn();
        chooseProfile(101);
        Harrow home = startApp();
        home.bottomNavigation.navigateToMenuItem(NavigationTab.FAVORITES, null);
        settle(2000);

        home.findViewById(R.id.new_favorite_fab).performClick();
        settle(500);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView channels = findList(picker.getWindow().getDecorView());
        rowStartingWith(channels, "Stadium Live").performClick();
        settle(1000);
        picker.dismiss();
        settle(2000);

        GridView grid = home.findViewById(R.id.absListView);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            shown.addAll(texts(grid.getAdapter().getView(i, null, grid)));
        }
        assertTrue(shown.toString(), shown.contains("Match of the Week"));

        assertEquals(0, ApiClient.getAllChannels(ChannelGroup.TV, 0L).getErrorType());
        assertEquals(List.of(2), ChannelRegistry2.getFavoriteChannelIds());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View rowStartingWith(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (String text : texts(row)) {
                if (text.startsWith(name)) {
                    return row;
                }
            }
        }
        throw new AssertionError("no row " + name);
    }
}
