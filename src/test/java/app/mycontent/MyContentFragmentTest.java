package app.mycontent;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model3.NavigationTab;
import tv.perception.android.PlatformTest;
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
}
