package app.pvr.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model3.NavigationTab;
import tv.perception.android.PlatformTest;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 35: browse recordings. */
@RunWith(RobolectricTestRunner.class)
public class PvrPortalFragmentTest extends PlatformTest {

    @Test
    public void pvrTabShowsQuotaSchedulesAndAlbumsAndOpensAnAlbum() {
        logIn();
        chooseProfile(101);
        Harrow harrow = startApp();
        harrow.bottomNavigation.navigateToMenuItem(NavigationTab.PVR, null);
        settle(3000);

        RecyclerView sections = harrow.findViewById(R.id.sectionsRecyclerView);
        List<String> shown = texts(sections);
        assertTrue(shown.toString(), shown.containsAll(List.of("Total space used 9.5 GB of 20 GB", "Scheduled recordings",
                "Match of the Week", "World Report", "Open Water")));
        sections.scrollToPosition(sections.getAdapter().getItemCount() - 1);
        settle(500);

        rowTitled(sections, "Films").findViewById(R.id.buttonSectionAction).performClick();
        settle(2000);

        PvrPortalFragment portal = (PvrPortalFragment) harrow.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        List<String> album = texts(portal.getChildFragmentManager().findFragmentById(R.id.pvr_content_frame).requireView());
        assertTrue(album.toString(), album.contains("Open Water"));
        assertTrue(album.toString(), !album.contains("Evening News"));
    }

    @Test
    public void pvrTabShowsTheRecentRecordingsAndAllOfThem() {
        logIn();
        chooseProfile(101);
        Harrow harrow = startApp();
        harrow.bottomNavigation.navigateToMenuItem(NavigationTab.PVR, null);
        settle(3000);

        View recent = rowTitled(harrow.findViewById(R.id.sectionsRecyclerView), "Recent recordings");
        assertTrue(texts(recent).toString(), texts(recent).contains("Evening News"));
        assertTrue(tapText(recent, "More"));
        settle(2000);

        PvrPortalFragment portal = (PvrPortalFragment) harrow.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        List<String> all = texts(portal.getChildFragmentManager().findFragmentById(R.id.pvr_content_frame).requireView());
        assertTrue(all.toString(), all.containsAll(List.of("Evening News", "Open Water", "Match of the Week")));
    }

    @Test
    public void anAlbumOfAnotherProfileIsListedUnderAlbums() {
        logIn();
        chooseProfile(102);
        assertEquals(0, ApiClient.addAlbum("Cup Finals").getErrorType());
        chooseProfile(101);
        Harrow harrow = startApp();
        harrow.bottomNavigation.navigateToMenuItem(NavigationTab.PVR, null);
        settle(3000);

        RecyclerView sections = harrow.findViewById(R.id.sectionsRecyclerView);
        sections.scrollToPosition(sections.getAdapter().getItemCount() - 1);
        settle(500);
        assertTrue(texts(sections).toString(), texts(rowTitled(sections, "Albums")).contains("Cup Finals"));
    }

    private static View rowTitled(RecyclerView rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.textSectionTitle);
            if (name != null && title.equals(name.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title + " in " + texts(rows));
    }
}
