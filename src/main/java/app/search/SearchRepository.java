/*
 * Wraps blocking ApiClient and local database calls as RxJava Observables built with
 * Observable.create; each loader runs on the subscribing thread and reports through its Emitter.
 * Success emits one value and completes; a non-zero error type from a response becomes an
 * ApiException passed to onError. Result sources whose feature is off, or that need a login,
 * complete without a value. observeAll chains the result sources in a fixed order, each
 * SearchResult tagged with the int type its loader passes, which the presenter uses as a key.
 */
package app.search;

import android.util.Pair;

import rx.Emitter;
import rx.Observable;
import rx.schedulers.Schedulers;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

import app.model.items.ContentItem;
import app.model3.Feature;
import app.model3.SortOption;
import app.session.Session;
import app.session.SessionConfig;
import app.util2.DateUtil;
import app.util2.FileLogger;
import app.util2.UiHelper;
import search.recent.RecentSearchDatabase;
import search.recent.SearchSuggestions;

import tv.perception.android.App;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiException;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.EpgResponse;
import tv.perception.android.net.PvrRecordingsResponse;
import tv.perception.android.net.SuggestionsResponse;
import tv.perception.android.net.VodResponse;
import tv.perception.clients.mobile.android.R;

public class SearchRepository {
    /**
     * Serializable, so writing one with Java serialization also needs its items list and each item
     * to be serializable.
     */
    public static class SearchResult implements Serializable {
        private final List<? extends ContentItem> items;
        private final int type;

        /**
         * Package-private, so only code in app.search creates results.
         */
        SearchResult(List<? extends ContentItem> items, int type) {
            this.items = items;
            this.type = type;
        }

        public List<? extends ContentItem> getItems() {
            return items;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * On failure the error is logged and passed to onError.
     */
    private static void saveRecentSearch(String search, Emitter<String> emitter) {
        ApiResponse response = ApiClient.saveRecentSearch(search);
        // An error type of 0 is the only success case; any other value is reported with the
        // response's error text.
        if (response.getErrorType() == 0) {
            emitter.onNext(search);
            emitter.onCompleted();
        } else {
            ApiException error = new ApiException(response.getErrorType(), response.getError());
            FileLogger.handleError(error);
            emitter.onError(error);
        }
    }

    /**
     * The server list is used only when the PROFILES feature is on and a session is logged in;
     * otherwise, or if that call returns null, recent searches come from the local database with
     * no trending list. A server error goes to onError with no local fallback.
     */
    private static void loadRecentSearches(Emitter<Pair<List<String>, List<String>>> emitter) {
        SearchSuggestions suggestions = null;
        if (SessionConfig.isFeatureEnabled(Feature.PROFILES) && Session.isLoggedIn()) {
            suggestions = ApiClient.listRecentSearches();
        }

        if (suggestions == null) {
            List<String> searches = null;
            RecentSearchDatabase db = new RecentSearchDatabase(App.getAppContext());
            try {
                searches = db.getRecentSearches();
            } finally {
                db.close();
            }
            emitter.onNext(new Pair<>(searches, null));
            emitter.onCompleted();
        } else if (suggestions.getErrorType() == 0) {
            emitter.onNext(new Pair<>(suggestions.getTerms(), suggestions.getTrendingSearches()));
            emitter.onCompleted();
        } else {
            emitter.onError(new ApiException(suggestions.getErrorType(), suggestions.getError()));
        }
    }

    private static void loadSuggestions(String term, Emitter<List<String>> emitter) {
        SuggestionsResponse response = ApiClient.getSuggestions(term);
        if (response.getErrorType() == 0) {
            emitter.onNext(response.getSuggestions());
            emitter.onCompleted();
        } else {
            emitter.onError(new ApiException(response.getErrorType(), response.getError()));
        }
    }

    private static void loadTvChannels(String term, Emitter<SearchResult> emitter) {
        // SearchHelper does the matching; this loader never calls onError itself and always emits
        // a list, possibly empty.
        List<Channel> channels = SearchHelper.searchChannels(term, SearchHelper.ChannelType.TV_CHANNELS);
        emitter.onNext(new SearchResult(channels, 1));
        emitter.onCompleted();

        // Set after completion; the channel search is synchronous, so unsubscribing cannot
        // interrupt it.
        emitter.setCancellation(() -> {
            // nothing to cancel
        });
    }

    /**
     * With VOD off no SearchResult is created and only onCompleted is called, so this source adds nothing to
     * the combined search.
     */
    private static void loadVod(String term, Emitter<SearchResult> emitter) {
        if (SessionConfig.isFeatureEnabled(Feature.VOD)) {
            VodResponse response = ApiClient.searchForVod(term, SortOption.BY_RELEVANCE, 0, 300);
            if (response.getErrorType() == 0) {
                emitter.onNext(new SearchResult(response.getContents(), 16));
                emitter.onCompleted();
            } else {
                ApiException error = new ApiException(response.getErrorType(), response.getError());
                emitter.onError(error);
            }
        } else {
            emitter.onCompleted();
        }
    }

    /**
     * dividerType picks the time window and is also sent to the server and used as the result
     * type. 32 gives from = to = now; 64 gives now to now plus the maximum future span; 128 gives
     * now minus the maximum past span to now. 1, 8, 16 and 256 leave both null, so no request is
     * made and a result with null items is emitted. Any other value spans from the maximum past
     * span to DateUtil.startOfDay of a moment 7 × 24 hours ahead.
     */
    private static void loadEpg(int dividerType, String search, Emitter<SearchResult> emitter) {
        if (SessionConfig.isFeatureEnabled(Feature.EPG)) {
            Calendar calendar = Calendar.getInstance();
            // Read only by the default branch.
            calendar.add(Calendar.HOUR_OF_DAY, 7 * 24);

            Long fromTime = null, toTime = null;

            long now = System.currentTimeMillis();
            switch (dividerType) {
                case 1:
                case 8:
                case 16:
                    // Remain null
                    break;
                case 32:
                    fromTime = now;
                    toTime = now;
                    break;
                case 64:
                    fromTime = now;
                    toTime = now + SessionConfig.getEpgMaxFutureTimespan();
                    break;
                case 128:
                    fromTime = now - SessionConfig.getEpgMaxPastTimespan();
                    toTime = now;
                    break;
                case 256:
                    // Remain null
                    break;
                default:
                    fromTime = System.currentTimeMillis() - SessionConfig.getEpgMaxPastTimespan();
                    toTime = DateUtil.startOfDay(calendar.getTimeInMillis());
                    break;
            }

            List<Epg> epgs = null;

            // Each branch sets both bounds or neither, so this check only separates the request
            // cases from the no-request ones.
            if (fromTime != null && toTime != null) {
                EpgResponse response = ApiClient.searchForEpg(search, fromTime, toTime, 0, 300, true, true,
                        dividerType);
                if (response.getErrorType() == 0) {
                    epgs = response.getEpgs();
                } else {
                    ApiException error = new ApiException(response.getErrorType(), response.getError());
                    emitter.onError(error);
                    // Returning here keeps onNext and onCompleted from following onError.
                    return;
                }
            }
            emitter.onNext(new SearchResult(epgs, dividerType));
            emitter.onCompleted();
        } else {
            emitter.onCompleted();
        }
    }

    /**
     * Recordings need the PVR feature and a logged-in session; otherwise only onCompleted is called. Image
     * size limits come from the content image dimensions.
     */
    private static void loadPvr(String term, Emitter<SearchResult> emitter) {
        if (SessionConfig.isFeatureEnabled(Feature.PVR) && Session.isLoggedIn()) {
            PvrRecordingsResponse response = ApiClient.searchRecordings(term,
                    UiHelper.getDimensionOffset(R.dimen.content_image_max_width),
                    UiHelper.getDimensionOffset(R.dimen.content_image_max_height));
            if (response.getErrorType() == 0) {
                emitter.onNext(new SearchResult(response.getRecordings(), 8));
                emitter.onCompleted();
            } else {
                ApiException error = new ApiException(response.getErrorType(), response.getError());
                emitter.onError(error);
            }
        } else {
            emitter.onCompleted();
        }
    }

    private static void loadRadioChannels(String term, Emitter<SearchResult> emitter) {
        List<Channel> channels = SearchHelper.searchChannels(term, SearchHelper.ChannelType.RADIO_CHANNELS);
        emitter.onNext(new SearchResult(channels, 256));
        emitter.onCompleted();
        emitter.setCancellation(() -> {
            // nothing to cancel
        });
    }

    /**
     * Mirrors saveRecentSearch: a failure is logged and passed to onError.
     */
    private static void clearRecentSearch(final String search, Emitter<String> emitter) {
        ApiResponse response = ApiClient.clearRecentSearch(search);
        if (response.getErrorType() == 0) {
            emitter.onNext(search);
            emitter.onCompleted();
        } else {
            ApiException error = new ApiException(response.getErrorType(), response.getError());
            FileLogger.handleError(error);
            emitter.onError(error);
        }
    }

    public Observable<String> observeClearRecent(String search, Emitter.BackpressureMode mode) {
        // Observable.create runs the loader again on each subscription, so every subscribe sends a
        // new request.
        return Observable.create(c -> clearRecentSearch(search, c), mode);
    }

    public Observable<String> observeSaveRecent(String search, Emitter.BackpressureMode mode) {
        return Observable.create(c -> saveRecentSearch(search, c), mode);
    }

    public Observable<Pair<List<String>, List<String>>> observeRecentSearches(
            Emitter.BackpressureMode mode) {
        return Observable.create(c -> loadRecentSearches(c), mode);
    }

    public Observable<List<String>> observeSuggestions(String search, Emitter.BackpressureMode mode) {
        return Observable.create(c -> loadSuggestions(search, c), mode);
    }

    /**
     * Seven sources, each with its own subscribeOn(Schedulers.io()) call. EPG appears three times, for now (32),
     * the past (128) and the future (64), and each is a separate server request.
     */
    public Observable<SearchRepository.SearchResult> observeAll(String query, Emitter.BackpressureMode mode) {
        // concat subscribes to each source only after the previous one completes, so results
        // arrive in this order and the requests run one after another. An error from any source
        // ends the whole stream, and the sources after it never run; results emitted before it
        // have already been delivered.
        return Observable.concat(
                observeTvChannels(query, mode).subscribeOn(Schedulers.io()),
                observeEpg(query, 32, mode).subscribeOn(Schedulers.io()),
                observeEpg(query, 128, mode).subscribeOn(Schedulers.io()),
                observeEpg(query, 64, mode).subscribeOn(Schedulers.io()),
                observePvr(query, mode).subscribeOn(Schedulers.io()),
                observeVod(query, mode).subscribeOn(Schedulers.io()),
                observeRadio(query, mode).subscribeOn(Schedulers.io())
        );
    }

    public Observable<SearchResult> observeTvChannels(final String searchTerm, Emitter.BackpressureMode mode) {
        return Observable.create(c -> loadTvChannels(searchTerm, c), mode);
    }

    public Observable<SearchResult> observeEpg(
            final String searchTerm, final int dividerType,
            Emitter.BackpressureMode mode) {
        // dividerType is the window selector handled in loadEpg.
        return Observable.create(c -> loadEpg(dividerType, searchTerm, c), mode);
    }

    public Observable<SearchResult> observeVod(final String searchTerm, Emitter.BackpressureMode mode) {
        return Observable.create(c -> loadVod(searchTerm, c), mode);
    }

    public Observable<SearchResult> observePvr(final String searchTerm, Emitter.BackpressureMode mode) {
        return Observable.create(c -> loadPvr(searchTerm, c), mode);
    }

    public Observable<SearchResult> observeRadio(final String searchTerm, Emitter.BackpressureMode mode) {
        return Observable.create(c -> loadRadioChannels(searchTerm, c), mode);
    }
}
