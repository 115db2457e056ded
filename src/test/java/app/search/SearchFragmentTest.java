package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model3.NavigationTab;
import tv.perception.android.PlatformTest;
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
}
