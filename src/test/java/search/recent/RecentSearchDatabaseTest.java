package search.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 45: the search screen's local history of recent terms. */
@RunWith(RobolectricTestRunner.class)
public class RecentSearchDatabaseTest {

    @Test
    public void savingATermAgainMovesItToTheTopWithoutADuplicate() {
        RecentSearchDatabase database = new RecentSearchDatabase(RuntimeEnvironment.getApplication());
        database.save(new RecentSearch(1, "news"));
        database.save(new RecentSearch(2, "sport"));
        database.save(new RecentSearch(3, "news"));
        assertEquals(Arrays.asList("news", "sport"), database.getRecentSearches());

        database.deleteByTerm("news");
        assertNull(database.findByTerm("news"));
        database.clearAll();
        assertEquals(0, database.getRecentSearches().size());
    }
}
