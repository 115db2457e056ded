package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.google.android.exoplayer2.Player;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.perception.android.PlatformTest;
import tv.perception.android.library.player.exo2.Exo2Player;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerController;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 29: when a title ends, the end screen shows it and takes a rating. */
@RunWith(RobolectricTestRunner.class)
public class PlayerEndScreenTest extends PlatformTest {

    private static final int OPEN_WATER = 501;

    @Test
    public void theEndOfATitleShowsTheEndScreenWhichRatesIt() {
        logIn();
        chooseProfile(101);
        Harrow home = startApp();
        // As the title's details screen starts a title that may be played.
        PlayerController.startPlayback(home, fetch(OPEN_WATER), 0, true, PlayerController.OpenMode.FULLSCREEN);
        Intent started = shadowOf(home).getNextStartedActivity();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, started).setup().get();
        settle(3000);

        // The stream ends, as ExoPlayer reports it (its frames cannot be decoded here).
        ((Exo2Player) PlayerController.getInstance().getPlayerViewInstance()).onPlaybackStateChanged(Player.STATE_ENDED);
        settle(2000);

        assertNotNull(PlayerEndScreenFragment.findFragment(player));
        View end = player.findViewById(R.id.end_screen_container);
        assertTrue(texts(end).toString(), texts(end).contains("Open Water"));
        RatingBar rating = find(end, RatingBar.class);
        rating.setRating(4);
        settle(1500);
        assertEquals(4, fetch(OPEN_WATER).getRating());
    }

    private static VodContent fetch(int id) {
        return ApiClient.getVodContent(new HashSet<>(Set.of(id))).getContents().get(0);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
