package app.vod.category;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.model3.NavigationTab;
import tv.perception.android.PlatformTest;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 31: browse the VOD catalogue. */
@RunWith(RobolectricTestRunner.class)
public class VodPortalFragmentTest extends PlatformTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void vodTabShowsCategoriesAndRowsAndSeeAllListsTheWholeRow() {
        logIn();
        Harrow app = startApp();
        // VOD is under MORE in the bar; the app opens it the same way from there.
        app.bottomNavigation.navigateToMenuItem(NavigationTab.VOD, null);
        settle(3000);

        RecyclerView rows = app.findViewById(R.id.sectionsRecyclerView);
        List<String> shown = texts(rows);
        assertTrue(shown.toString(), shown.containsAll(List.of("Movies", "Kids", "Films", "Open Water", "The Lighthouse Keeper", "For kids", "Paper Boats: The Film")));
        assertTrue("the categories are dark on their row", readable(app.getWindow().getDecorView(), "Movies"));

        View films = rowTitled(rows, "Films");
        films.findViewById(R.id.buttonSectionAction).performClick();
        settle(2000);

        VodPortalFragment portal = (VodPortalFragment) app.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        View seeAll = portal.getChildFragmentManager().findFragmentById(R.id.content_frame).requireView();
        assertTrue("the portal shows through the list", drawn(portal.requireView()).sameAs(drawn(seeAll)));
        List<String> listed = texts(seeAll);
        assertTrue(listed.toString(), listed.containsAll(List.of("Open Water", "The Lighthouse Keeper", "Harbour Lights", "Deep Current")));
        assertTrue(listed.toString(), !listed.contains("Paper Boats: The Film"));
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
