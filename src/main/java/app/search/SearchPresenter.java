/*
 * Contract the search screen calls into: submitting, running, restoring and typing queries, saving
 * and deleting recent searches, and releasing resources on destroy.
 */
package app.search;

import java.util.ArrayList;

public interface SearchPresenter {

    void submitSearch(String query);

    void deleteRecentSearch(String item);

    void search(String query, boolean showSuggestions);

    void saveRecentSearch(String query);

    void onQueryChanged(String query);

    void onResultsRestored(String query, ArrayList<SearchRepository.SearchResult> items);

    void onDestroy();
}
