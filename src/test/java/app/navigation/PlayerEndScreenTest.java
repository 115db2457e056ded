package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.google.android.exoplayer2.Player;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import tv.perception.android.PlatformTest;
import tv.perception.android.library.player.exo2.Exo2Player;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerController;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 29: when a title ends, the end screen shows it, takes a rating and lists what follows. */
@RunWith(RobolectricTestRunner.class)
public class PlayerEndScreenTest extends PlatformTest {

    private static final int OPEN_WATER = 501;
    private static final int PAPER_BOATS_EPISODE_1 = 506;
    private static final int PAPER_BOATS_EPISODE_2 = 507;

    @Test
    public void theEndOfATitleShowsTheEndScreenWhichRatesIt() {
        logIn();
        chooseProfile(101);
        PlayerActivity player = playToTheEnd(startApp(), OPEN_WATER);

        assertNotNull(PlayerEndScreenFragment.findFragment(player));
        View end = player.findViewById(R.id.end_screen_container);
        assertTrue(texts(end).toString(), texts(end).contains("Open Water"));
        RatingBar rating = find(end, RatingBar.class);
        rating.setRating(4);
        settle(1500);
        assertEquals(4, fetch(OPEN_WATER).getRating());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theEndOfAnEpisodeListsWhatFollowsAndCountsDownToTheNextEpisode() {
        logIn();
        chooseProfile(101);
        Harrow home = startApp();
        // The last episode: the series as a shortcut, and more of its category.
        View end = playToTheEnd(home, PAPER_BOATS_EPISODE_2).findViewById(R.id.end_screen_container);
        assertTrue(texts(end).toString(), texts(end).containsAll(List.of("Paper Boats",
                home.getString(R.string.RecommendedForYou), "Paper Boats: The Film", "The Puddle")));
        // The first: its next episode plays when the countdown runs out.
        playToTheEnd(home, PAPER_BOATS_EPISODE_1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        settle(3000);
        assertEquals(PAPER_BOATS_EPISODE_2, PlayerController.getInstance().getContentOrNull().getId());
    }

    /** Plays a title, as its details screen starts one that may be played, until its stream ends. */
    private static PlayerActivity playToTheEnd(Harrow home, int id) {
        PlayerController.startPlayback(home, fetch(id), 0, true, PlayerController.OpenMode.FULLSCREEN);
        Intent started = shadowOf(home).getNextStartedActivity();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, started).setup().get();
        settle(3000);
        // The stream ends, as ExoPlayer reports it (its frames cannot be decoded here).
        ((Exo2Player) PlayerController.getInstance().getPlayer()).onPlaybackStateChanged(Player.STATE_ENDED);
        settle(2000);
        return player;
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
