package tv.perception.android.vod.content.details.mvp.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.model3.NavigationTab;
import platformstub.PaidState;
import tv.perception.android.PlatformTest;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerActivity;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Jobs 32 to 34: a VOD title's details, buying it, rating and marking it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VodDetailsTest extends PlatformTest {

    private static final int LIGHTHOUSE_KEEPER = 502;

    @Test
    public void tappingATitleInTheCatalogueShowsItsDetailsAndPrice() {
        logIn();
        chooseProfile(101);
        VodDetails details = openDetails("The Lighthouse Keeper");

        List<String> shown = texts(details.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("The Lighthouse Keeper", "2021 • 1 h 58 min • Thriller",
                "€3.99 – Play", "Movies › Thriller", "Strange lights on a lonely island.", "Share")));
        // The details table has the genre and duration rows too.
        assertTrue(shown.toString(), shown.containsAll(List.of("Genres", "Thriller", "Duration", "1 h 58 min")));
    }

    @Test
    public void rentingWithThePasswordIsRefusedAsUnpaidAndGrantsNothing() {
        logIn();
        chooseProfile(101);
        VodDetails details = openDetails("The Lighthouse Keeper");

        tapText(details.getWindow().getDecorView(), "€3.99 – Play");
        settle(500);
        enterAccountPassword();

        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        assertEquals("Payment required: this platform takes no payments",
                ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        VodContent now = fetch(LIGHTHOUSE_KEEPER);
        assertFalse(now.isPlayable());
        assertEquals(0, now.getAvailableUntil());
    }

    @Test
    public void ratingMarkingWatchedAndWatchLaterReachThePlatform() {
        logIn();
        chooseProfile(101);
        VodDetails details = openDetails("The Lighthouse Keeper");
        View screen = details.getWindow().getDecorView();

        assertTrue(tapText(screen, "Rate"));
        settle(500);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.RatingBar)).setRating(4);
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(1500);

        assertTrue(tapText(screen, "Mark"));
        settle(500);
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.markWatched).performClick();
        settle(1500);

        assertTrue(tapText(screen, "Watched"));
        settle(500);
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.markWatchLater).performClick();
        settle(1500);

        VodContent now = fetch(LIGHTHOUSE_KEEPER);
        assertEquals(4, now.getRating());
        assertTrue(now.isWatched());
        assertTrue(now.isFavorite());
    }

    @Test
    public void aTitleInTheAccountsPackagePlaysFromItsDetails() {
        PaidState.subscribe(platform, "cinema");
        logIn();
        chooseProfile(101);
        VodDetails details = openDetails("Deep Current");

        List<String> shown = texts(details.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Play") && !shown.toString().contains("null"));
        assertTrue(tapText(details.getWindow().getDecorView(), "Play"));
        settle(1000);
        assertEquals(PlayerActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the VOD tab and taps the card with this title, as the user does; the details screen then starts. */
    static VodDetails openDetails(String title) {
        Harrow app = startApp();
        // VOD is under MORE in the bar; the app opens it the same way from there.
        app.bottomNavigation.navigateToMenuItem(NavigationTab.VOD, null);
        settle(3000);
        assertTrue(tapText(app.findViewById(R.id.sectionsRecyclerView), title));
        settle(500);
        Intent started = shadowOf(app).getNextStartedActivity();
        VodDetails details = Robolectric.buildActivity(VodDetails.class, started).setup().get();
        settle(3000);
        return details;
    }

    private static VodContent fetch(int id) {
        return ApiClient.getVodContent(new HashSet<>(Set.of(id))).getContents().get(0);
    }
}
