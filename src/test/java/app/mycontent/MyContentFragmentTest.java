package app.mycontent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model3.NavigationTab;
import tv.perception.android.PlatformTest;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.Epg;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 41: view My Content. */
@RunWith(RobolectricTestRunner.class)
public class MyContentFragmentTest extends PlatformTest {

    @Test
    public void myContentTabShowsTheProfilesSavedItems() {
        logIn();
        chooseProfile(101);
        Harrow app = startApp();
        app.bottomNavigation.navigateToMenuItem(NavigationTab.MY_CONTENT, null);
        settle(3000);

        List<String> shown = texts(app.getSupportFragmentManager().findFragmentById(R.id.content_frame).requireView());
        assertTrue(shown.toString(), shown.contains("Open Water"));
    }

    @Test
    public void anItemOpensFromTheTabAndIsRemovedThere() {
        logIn();
        chooseProfile(101);
        Harrow app = startApp();
        app.bottomNavigation.navigateToMenuItem(NavigationTab.MY_CONTENT, null);
        settle(3000);
        RecyclerView list = app.findViewById(R.id.recycler_view);
        card(list, "Evening News").performClick();
        settle(3000);

        Fragment shown = app.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(String.valueOf(shown), shown instanceof EpgViewerFragment);
        ListView epg = shown.requireView().findViewById(R.id.listView);
        int row = -1;
        for (int i = 0; i < epg.getAdapter().getCount() && row < 0; i++) {
            if (epg.getAdapter().getItem(i) instanceof Epg && ((Epg) epg.getAdapter().getItem(i)).isMyContent()) {
                row = i;
            }
        }
        assertTrue("the saved programme is not in the guide", row >= 0);
        if (epg.getAdapter().getView(row, null, epg).findViewById(R.id.button_save).getVisibility() != View.VISIBLE) {
            epg.getAdapter().getView(row, null, epg).findViewById(R.id.basicEpgPress).performClick();
            settle(1000);
        }
        epg.getAdapter().getView(row, null, epg).findViewById(R.id.button_save).performClick();
        settle(3000);
        assertFalse(ReminderTest.savedNames().toString(), ReminderTest.savedNames().contains("Evening News"));

        app.onBackPressed();
        settle(3000);
        List<String> left = texts(app.getSupportFragmentManager().findFragmentById(R.id.content_frame).requireView());
        assertTrue(left.toString(), left.contains("Open Water") && !left.contains("Evening News"));
    }

    private static View card(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + title + " in " + texts(list));
    }
}
