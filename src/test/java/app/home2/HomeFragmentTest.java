package app.home2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import platformstub.PaidState;
import tv.perception.android.PlatformTest;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 43: the Home screen shows the platform's rows, and "see all" opens a whole row. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends PlatformTest {

    @Test
    public void homeShowsTheRowsAndSeeAllListsTheWholeRow() {
        PaidState.rent(platform, 503, 48);
        logIn();
        chooseProfile(101);
        Harrow home = startApp();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);

        RecyclerView rows = home.findViewById(R.id.sectionsRecyclerView);
        List<String> shown = texts(rows);
        assertTrue(shown.toString(), shown.containsAll(List.of("Rented", "On now", "Morning Headlines", "Films", "Open Water")));

        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.textSectionTitle);
            if (title != null && "Films".contentEquals(title.getText())) {
                rows.getChildAt(i).findViewById(R.id.buttonSectionAction).performClick();
            }
        }
        settle(2000);
        Fragment all = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertFalse(all instanceof HomeFragment);
        List<String> listed = texts(all.requireView());
        assertTrue(listed.toString(), listed.containsAll(List.of("Open Water", "The Lighthouse Keeper", "Harbour Lights", "Deep Current")));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onAPhoneTheBarsFiveLabelsReadWholeAndNoCardClaimsNowPlaying() {
        logIn();
        chooseProfile(101);
        Harrow home = startApp();
        ViewGroup bar = home.findViewById(R.id.bottom_navigation);
        assertEquals(5, bar.getChildCount());
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView label = (TextView) ((ViewGroup) bar.getChildAt(i)).getChildAt(1);
            assertEquals(label.getText() + " is cut", 0, label.getLayout().getEllipsisCount(0));
        }
        assertFalse(texts(home.findViewById(R.id.sectionsRecyclerView)).contains("Now playing"));
        assertTrue("the Live badge reads on its red", readable(home.findViewById(R.id.sectionsRecyclerView), "Live"));
    }
}
