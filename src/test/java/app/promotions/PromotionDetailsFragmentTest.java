package app.promotions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.category.PromotionsAdapter;
import tv.perception.android.PlatformTest;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.net.ApiClient;
import tv.perception.android.packages.details.PackageDetails;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerController;
import tv.perception.android.reporting.EventJobService;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 44: open a promotion from the home screen and act on it: watch, the TV guide, a later show, subscribe (unpaid). */
@RunWith(RobolectricTestRunner.class)
public class PromotionDetailsFragmentTest extends PlatformTest {

    @Test
    public void aPromotionOpensFromHomeAndItsButtonsWatchShowTheGuideAndSubscribe() {
        logIn();
        chooseProfile(101);
        Harrow app = startApp();

        openPromotion(app, 0);
        View details = app.getSupportFragmentManager().findFragmentById(R.id.content_frame).requireView();
        assertTrue(texts(details).toString(), texts(details).contains("Harbour News around the clock"));
        tap(details, app.getString(R.string.WatchLive));
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, PlayerController.getInstance().getCurrentContentId());
        tap(details, app.getString(R.string.ShowTvGuide));
        assertTrue(app.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof EpgViewerFragment);
        assertTrue(texts(app.findViewById(R.id.content_frame)).contains("Morning Headlines"));

        app.getSupportFragmentManager().popBackStackImmediate();
        app.getSupportFragmentManager().popBackStackImmediate();
        settle(1000);
        // A show that has not begun yet can be looked up, but not started over.
        openPromotion(app, 2);
        List<String> later = texts(app.findViewById(R.id.content_frame));
        assertTrue(later.toString(), later.contains(app.getString(R.string.GoToShow)));
        assertFalse(later.toString(), later.contains(app.getString(R.string.StartOver)));
        app.getSupportFragmentManager().popBackStackImmediate();
        settle(1000);
        openPromotion(app, 1);
        tap(app.findViewById(R.id.content_frame), app.getString(R.string.MoreAboutPackage));
        PackageDetails pkg = Robolectric.buildActivity(PackageDetails.class, shadowOf(app).getNextStartedActivity()).setup().get();
        settle(2000);
        pkg.findViewById(R.id.package_action_button).performClick();
        settle(500);
        enterAccountPassword();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(texts(refused.getWindow().getDecorView()).contains(pkg.getString(R.string.InsufficientFundsTitle)));
        assertFalse(ApiClient.getPackage("sports").getPackage().isBilled());

        Robolectric.buildService(EventJobService.class).create().get().onStartJob(null);
        settle(2000);
        List<String> events = new ArrayList<>();
        for (JsonNode sent : platform.clientLog()) {
            sent.path("events").forEach(e -> events.add(e.path("eventId").asInt() + " " + e.path("type").asText()));
        }
        // The app keeps one event per promotion, the furthest the user went.
        assertTrue(events.toString(), events.containsAll(List.of("301 PROMOTION_PLAY", "302 PROMOTION_LINK_OPEN")));

        // With the platform out of reach, a channel not subscribed still shows its own buttons.
        app.getSupportFragmentManager().popBackStackImmediate();
        settle(1000);
        platform.stop();
        openPromotion(app, 3);
        List<String> offline = texts(app.findViewById(R.id.content_frame));
        assertTrue(offline.toString(), offline.contains(app.getString(R.string.ShowTvGuide)));
    }

    /** Scrolls the home screen down to the promotions carousel and taps the promotion at this place. */
    private static void openPromotion(Harrow app, int position) {
        RecyclerView rows = app.findViewById(R.id.sectionsRecyclerView);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        settle(1000);
        RecyclerView carousel = carousel(rows);
        carousel.scrollToPosition(position);
        settle(1000);
        carousel.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image_promotion).performClick();
        settle(2000);
        assertTrue(app.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PromotionDetailsFragment);
    }

    private static RecyclerView carousel(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof PromotionsAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = carousel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the button with this label, as the user does, and lets what it opens load. */
    private static void tap(View root, String label) {
        View button = withText(root, label);
        assertTrue("no " + label + " in " + texts(root), button != null);
        button.performClick();
        settle(2000);
    }

    private static View withText(View view, String label) {
        if (view instanceof android.widget.TextView && label.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
