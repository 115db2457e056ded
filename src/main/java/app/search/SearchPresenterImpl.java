/*
 * Connects a SearchView to a SearchRepository. Typing goes through onQueryChanged, which fetches
 * suggestions at once and posts a debounced call to search; search cancels in-flight streams, then
 * loads recent history, optional suggestions and the combined results, each read on an io thread
 * and delivered on the main thread. Recent searches are written to and deleted from the local
 * database on the calling thread and mirrored to the server when logged in. Three subscription
 * fields hold the running streams; onDestroy unsubscribes them and drops the view and repository,
 * after which the view-checking methods return early.
 */
package app.search;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

import app.model.items.ContentItem;
import app.session.Session;
import app.util2.FileLogger;
import search.recent.RecentSearch;
import search.recent.RecentSearchDatabase;

import tv.perception.android.App;
import tv.perception.android.net.ApiException;

public class SearchPresenterImpl implements SearchPresenter {

    /**
     * Set to null by onDestroy; most callbacks check it before touching the screen.
     */
    private SearchView view;
    private SearchRepository repository;

    /**
     * Start as empty subscriptions so cancelPending and onDestroy can unsubscribe before any
     * search has run; both set them to null afterwards.
     */
    private Subscription resultsSubscription = Subscriptions.empty();
    private Subscription recentSubscription = Subscriptions.empty();
    private Subscription suggestionsSubscription = Subscriptions.empty();

    /**
     * Built without a Looper argument, so it posts to the Looper of the thread that constructs the
     * presenter; debounced searches run there.
     */
    public Handler handler = new Handler();

    /**
     * Previous query text, compared in getDelay to tell typing from deleting.
     */
    private String lastQuery = "";

    public SearchPresenterImpl(SearchView view) {
        this.view = view;
        repository = new SearchRepository();
    }

    @Override
    public void submitSearch(String query) {
        // Null or empty queries and a released presenter are ignored; search mode is turned on
        // without animation before saving.
        if (view == null || TextUtils.isEmpty(query)) return;

        view.setSearchActive(true, false);
        saveRecentSearch(query);
    }

    /**
     * Keeps a running suggestions stream (cancelPending(false)) and drops any debounced search
     * still posted, then returns the screen to its home state with full recent history.
     */
    public void clearSearch() {
        cancelPending(false);
        handler.removeCallbacksAndMessages(null);

        if (view != null) {
            view.clearResults();
            view.setEmptyState(false);
            fetchRecentSearches(true /* showAll */);
            view.resetResults();
            view.showSearchHome();
        }
    }

    private Observable<String> clearRecentSearchAsync(String search) {
        return repository.observeClearRecent(search, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<String> saveRecentSearchAsync(String search) {
        return repository.observeSaveRecent(search, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void deleteRecentSearch(String search) {
        // The local entry is deleted even when logged out; closing in finally releases the
        // database if the delete throws.
        RecentSearchDatabase db = new RecentSearchDatabase(App.getAppContext());
        try {
            db.deleteByTerm(search);
        } finally {
            db.close();
        }

        // The server copy is cleared only for a logged-in session; the result is ignored and
        // failures are only logged. The subscription is not stored, so onDestroy does not cancel
        // it.
        if (repository != null && Session.isLoggedIn()) {
            clearRecentSearchAsync(search).subscribe(
                    result -> { },
                    e -> FileLogger.log("[search] onError e:" + e));
        }
    }

    private Subscriber<Pair<List<String>, List<String>>> createHistoryObserver(
            boolean showTrendingSearches) {
        return new Subscriber<Pair<List<String>, List<String>>>() {
            @Override
            public void onCompleted() {
                // Do nothing
            }

            @Override
            public void onNext(Pair<List<String>, List<String>> searches) {
                if (searches == null || view == null) return;
                List<String> recentSearches = searches.first;
                List<String> trendingSearches = searches.second;
                if (recentSearches != null) {
                    // Each list is capped at 50 entries; subList gives a view over the emitted
                    // list, not a new list. Null lists reach the view unchanged.
                    recentSearches = recentSearches.subList(0, Math.min(recentSearches.size(), 50));
                }
                if (trendingSearches != null) {
                    trendingSearches = trendingSearches.subList(0, Math.min(trendingSearches.size(), 50));
                }
                view.showSearchHistory(showTrendingSearches, recentSearches, trendingSearches);
            }

            @Override
            public void onError(Throwable e) {
                FileLogger.log("[search] onError e:" + e);
                if (e instanceof ApiException && view != null) {
                    view.showError((ApiException) e);
                }
            }
        };
    }

    private Observable<Pair<List<String>, List<String>>> recentSearchesObservable() {
        return repository.observeRecentSearches(Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<SearchRepository.SearchResult> searchAllObservable(String term) {
        return repository.observeAll(term, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Subscriber<SearchRepository.SearchResult> createResultsObserver() {
        // One map per subscriber, keyed by result type and holding only non-empty results, so
        // completion and error can tell whether anything was shown.
        final SparseArray<List<? extends ContentItem>> results = new SparseArray<>();
        return new Subscriber<SearchRepository.SearchResult>() {
            @Override
            public void onCompleted() {
                if (view != null) {
                    view.onLoading(false);
                    // The empty state is shown only if no result with items arrived before onCompleted.
                    if (results.size() == 0) {
                        view.setEmptyState(true);
                    }
                }
            }

            @Override
            public void onStart() {
                // onStart runs when subscribe is called, before any source emits, so the loading
                // state is set before results arrive.
                super.onStart();
                if (view != null) {
                    view.showLoadingStart();
                    view.setEmptyState(false);
                    view.onLoading(true);
                }
            }

            @Override
            public void onNext(SearchRepository.SearchResult result) {
                // Results with null or empty items are neither stored nor shown, so they do not
                // prevent the empty state.
                if (result != null && result.getItems() != null && !result.getItems().isEmpty()) {
                    results.put(result.getType(), result.getItems());
                    if (view != null) {
                        view.showResult(result);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only ApiException reaches the view. Other errors are logged and end loading,
                // showing the empty state if no result arrived.
                FileLogger.log("[search] onError e:" + e);
                if (view != null) {
                    view.onLoading(false);
                    if (e instanceof ApiException) {
                        view.showError((ApiException) e);
                    } else if (results.size() == 0) {
                        view.setEmptyState(true);
                    }
                }
            }
        };
    }

    private Observable<List<String>> suggestionsObservable(String term) {
        return repository.observeSuggestions(term, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Subscriber<List<String>> createSuggestionsObserver() {
        return new Subscriber<List<String>>() {
            @Override
            public void onCompleted() {
                // Do nothing
            }

            @Override
            public void onNext(List<String> suggestions) {
                if (view != null) {
                    view.showSuggestions(suggestions);
                }
            }

            @Override
            public void onError(Throwable e) {
                FileLogger.log("[search] onError e:" + e);
                if (e instanceof ApiException && view != null) {
                    view.showError((ApiException) e);
                }
            }
        };
    }

    private void runDelayedSearch(String query) {
        // Runs from the debounced task with false, so the suggestions started by onQueryChanged
        // are neither cancelled nor fetched again.
        search(query, false /*showSuggestions*/);
    }

    private void fetchSearchResults(final String query) {
        FileLogger.log("[SEARCH] fetching search for term: " + query);

        if (view != null) {
            view.onLoading(true);
        }

        if (repository != null) {
            // Lowercased with the default locale; the same text starts a new log record in
            // SearchHelper, replacing the previous search's record.
            String lowerCase = query.toLowerCase();
            resultsSubscription = searchAllObservable(lowerCase).subscribe(createResultsObserver());
            SearchHelper.setLogSearch(lowerCase);
        }
    }

    private void fetchSuggestions(final String query) {
        // Overwrites the field without unsubscribing; onQueryChanged and search, through
        // cancelPending(true), cancel the earlier stream before calling this.
        suggestionsSubscription = suggestionsObservable(query).subscribe(createSuggestionsObserver());
    }

    private void fetchRecentSearches(final boolean showAllSearches) {
        // Overwrites the field without unsubscribing; search and clearSearch cancel the previous
        // stream through cancelPending first.
        recentSubscription = recentSearchesObservable()
                .subscribe(createHistoryObserver(showAllSearches));
    }

    @Override
    public void search(final String query, final boolean showSuggestions) {
        // An empty query returns to the home screen; otherwise earlier results and history streams
        // are cancelled, and suggestions only when new ones are about to be fetched.
        if (view == null || query == null) return;
        if (query.isEmpty()) {
            clearSearch();
            view.showSearchHome();
        } else {
            cancelPending(showSuggestions);
            // History is reloaded with the flag false while results load.
            fetchRecentSearches(false);
            view.resetResults();
            if (showSuggestions) {
                fetchSuggestions(query);
            }
            fetchSearchResults(query);
        }
    }

    private Runnable searchTask(final String query) {
        return () -> runDelayedSearch(query);
    }

    private void saveRecentSearchLocal(RecentSearch search) {
        RecentSearchDatabase db = new RecentSearchDatabase(App.getAppContext());
        try {
            db.save(search);
        } finally {
            db.close();
        }
    }

    @Override
    public void saveRecentSearch(String query) {
        // Stamped with the current time in milliseconds and stored locally first, whether or not
        // the user is logged in.
        RecentSearch searchObject = new RecentSearch(Calendar.getInstance().getTimeInMillis(), query);
        saveRecentSearchLocal(searchObject);

        if (repository != null && Session.isLoggedIn()) {
            saveRecentSearchAsync(query).subscribe(
                    result -> { },
                    e -> FileLogger.log("[search] onError e:" + e));
        }
    }

    @Override
    public void onQueryChanged(String query) {
        // Removing pending callbacks before posting keeps only the latest query's search
        // scheduled, so fast typing runs a single search after the pause.
        handler.removeCallbacksAndMessages(null);
        // getDelay must run before lastQuery is updated below, since it compares the new query
        // with the previous one.
        handler.postDelayed(searchTask(query), (long) getDelay(query));
        // Suggestions are not debounced: the previous request is cancelled and a new one starts on
        // every change.
        if (suggestionsSubscription != null) {
            suggestionsSubscription.unsubscribe();
        }
        fetchSuggestions(query);
        lastQuery = query;
    }

    @Override
    public void onResultsRestored(String query, ArrayList<SearchRepository.SearchResult> items) {
        if (view == null) return;
        // With a query, only an empty or missing restored list changes the screen, to the empty
        // state; restored items are left as they are. Without a query the full recent history is
        // reloaded.
        if (query != null && !query.isEmpty()) {
            if (items == null || items.isEmpty()) {
                view.resetResults();
                view.setEmptyState(true);
            }
        } else {
            fetchRecentSearches(true /*showAllSearches*/);
            view.resetResults();
        }
    }

    /**
     * Growing queries wait less the longer they get: 1 - length / 4 seconds, at least 0.15 s.
     * Example: "a" after "" waits 750 ms, "abc" after "ab" 250 ms, four or more characters 150 ms.
     * A shorter or equal-length query waits 750 ms; null or empty waits 0.
     */
    public float getDelay(String query) {
        if (query != null && !query.isEmpty()) {
            if (query.length() > lastQuery.length()) {
                return (float) Math.max(0.15f, 1 - query.length() * 1d / 4.0) * 1000;
            } else {
                return 750f;
            }
        } else {
            return 0;
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribes only what is still active, then clears debounced searches and resets the
        // screen before references are dropped.
        if (resultsSubscription != null && !resultsSubscription.isUnsubscribed()) {
            resultsSubscription.unsubscribe();
        }
        if (recentSubscription != null && !recentSubscription.isUnsubscribed()) {
            recentSubscription.unsubscribe();
        }
        if (suggestionsSubscription != null && !suggestionsSubscription.isUnsubscribed()) {
            suggestionsSubscription.unsubscribe();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (view != null) {
            view.resetResults();
            view.showSearchHome();
        }

        // With view and repository null, the null-checked paths return early if calls arrive after
        // destruction.
        resultsSubscription = null;
        recentSubscription = null;
        suggestionsSubscription = null;
        view = null;
        repository = null;
    }

    /**
     * Also ends the loading indicator, since unsubscribed streams deliver no further callbacks and
     * their observers cannot end it themselves.
     */
    public void cancelPending(boolean cancelSuggestions) {
        if (view != null) {
            view.onLoading(false);
        }
        if (resultsSubscription != null && !resultsSubscription.isUnsubscribed()) {
            resultsSubscription.unsubscribe();
            resultsSubscription = null;
        }
        if (recentSubscription != null && !recentSubscription.isUnsubscribed()) {
            recentSubscription.unsubscribe();
            recentSubscription = null;
        }
        if (cancelSuggestions
                && suggestionsSubscription != null && !suggestionsSubscription.isUnsubscribed()) {
            suggestionsSubscription.unsubscribe();
            suggestionsSubscription = null;
        }
    }
}
