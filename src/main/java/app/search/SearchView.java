/*
 * Screen side of search, driven by the presenter: toggling search mode, showing home, history,
 * suggestions and errors, adding results one source at a time, and switching loading and empty
 * states.
 */
package app.search;

import java.util.List;

import tv.perception.android.net.ApiException;

public interface SearchView {

    void setSearchActive(boolean active, boolean animate);

    void resetResults();

    void showSearchHome();

    void showSearchHistory(boolean showAll, List<String> searches, List<String> trending);

    void showSuggestions(List<String> suggestions);

    void clearResults();

    void showError(ApiException e);

    void onLoading(boolean isLoading);

    void setEmptyState(boolean isEmpty);

    void showResult(SearchRepository.SearchResult result);

    void showLoadingStart();
}
