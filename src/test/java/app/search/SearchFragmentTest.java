package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.model3.NavigationTab;
import tv.perception.android.PlatformTest;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 45: search, with suggestions while typing and the results grouped by type. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest extends PlatformTest {

    @Test
    public void typingShowsSuggestionsAndResultsGroupedByType() {
        logIn();
        chooseProfile(101);
        Harrow app = startApp();
        app.bottomNavigation.navigateToMenuItem(NavigationTab.SEARCH, null);
        settle(2000);

        EditText field = app.findViewById(R.id.editTextSearch);
        field.append("harbour");
        settle(3000);

        RecyclerView suggestions = app.findViewById(R.id.recyclerSuggestions);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertTrue(texts(suggestions).toString(), texts(suggestions).containsAll(List.of("Harbour News", "Harbour Lights")));

        List<String> results = texts(app.findViewById(R.id.sectionsRecyclerView));
        assertTrue(results.toString(), results.containsAll(List.of(app.getString(R.string.TvChannels), app.getString(R.string.Videos), "Harbour Lights")));
        assertTrue(results.toString(), String.join("|", results).contains("Harbour News"));
        assertTrue(results.toString(), !results.contains("Open Water"));
    }

    @Test
    public void recentSearchesAreRemovedOneByOneOrAllAndAQueryWithNoMatchShowsTheEmptyResult() {
        logIn();
        chooseProfile(101);
        Harrow app = startApp();
        app.bottomNavigation.navigateToMenuItem(NavigationTab.SEARCH, null);
        settle(2000);
        RecyclerView recent = app.getSupportFragmentManager().findFragmentById(R.id.content_frame).requireView().findViewById(R.id.recycler_view);
        assertTrue(texts(recent).toString(), texts(recent).containsAll(List.of("news", "lighthouse")));

        swipeAway(recent, recent.getChildAt(0));
        assertEquals(List.of("lighthouse", app.getString(R.string.Clear)), texts(recent));
        assertEquals(List.of("lighthouse"), ApiClient.listRecentSearches().getTerms());

        recent.getChildAt(1).findViewById(R.id.Clear).performClick();
        settle(500);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(1000);
        assertEquals(0, recent.getAdapter().getItemCount());
        assertTrue(ApiClient.listRecentSearches().getTerms().isEmpty());

        ((EditText) app.findViewById(R.id.editTextSearch)).append("zzqx");
        settle(3000);
        assertEquals(View.VISIBLE, app.findViewById(R.id.layout_no_result).getVisibility());
        assertEquals(List.of(app.getString(R.string.NoResults)), texts(app.findViewById(R.id.layout_no_result)));
        assertTrue(texts(app.findViewById(R.id.sectionsRecyclerView)).isEmpty());
    }

    /** Swipes the row sideways across the list, as the user removes a recent search. */
    private static void swipeAway(RecyclerView list, View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10 + i * list.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 10 + list.getWidth(), y, 0));
        settle(2000);
    }
}
