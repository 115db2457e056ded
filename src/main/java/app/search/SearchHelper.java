/*
 * Ranks channels against a typed query and keeps one static record of the current search for
 * logging. searchChannels splits the query into terms, scores each channel whose search strings
 * give a prefix match for all terms, sorts best first and requests EPG for matched channels with
 * nothing cached at the current time. setLogSearch replaces the record with one whose CONTENT
 * state already counts as logged. getApiLogSearch hands out its ApiLogSearch once per LogState by
 * marking that state, so later calls get null until the state is unmarked again. logSearch is
 * static, so every caller shares the one current search.
 */
package app.search;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import app.model3.ChannelKind;
import app.session.ChannelRegistry;
import app.session.ChannelRegistry2;
import app.session.EpgCache;
import app.util2.FileLogger;
import app.util2.TextHelper;

import tv.perception.android.model.ApiLogSearch;
import tv.perception.android.model.Channel;
import tv.perception.android.model.EpgPosition;
import tv.perception.android.net.ApiClient;

public class SearchHelper {

    public enum ChannelType {TV_CHANNELS, RADIO_CHANNELS}

    /**
     * The current search record, or null before setLogSearch or after clearLogSearch; the methods
     * below treat null as no search.
     */
    private static LoggedSearch logSearch;

    public static void clearLogSearch() {
        FileLogger.log("[SEARCH] clearLogSearch");
        logSearch = null;
    }

    /**
     * Returns the ApiLogSearch only while logState is unmarked, and marks it in the same call, so
     * a second call for the same state gets null. With no current record isSearchLogged gives
     * null, which also ends in the null return.
     */
    public static ApiLogSearch getApiLogSearch(LoggedSearch.LogState logState) {
        Boolean isLogged = isSearchLogged(logState);
        if (isLogged != null && !isLogged) {
            logSearch.markLogged(logState);
            FileLogger.log("[SEARCH] getApiLogSearch: " + logState + " not yet consumed");
            return logSearch.getApiLogSearch();
        }
        FileLogger.log("[SEARCH] getApiLogSearch: " + logState + " already consumed");
        return null;
    }

    /**
     * Only Channel objects provide search strings; anything else yields null and searchChannels
     * skips it.
     */
    private static List<List<String>> getSearchStrings(Object o) {
        if (o instanceof Channel) {
            return ((Channel) o).getSearchStrings();
        }
        return null;
    }

    /**
     * Null or empty text yields the shared immutable empty list; otherwise the fixed-size list
     * from Arrays.asList over the lowercased, optionally accent-stripped text split on single
     * spaces. Unlike searchChannels, empty tokens from repeated spaces are kept here.
     */
    public static List<String> tokenize(String text, boolean stripAccents) {
        List<String> terms = Collections.emptyList();
        if (!TextUtils.isEmpty(text)) {
            text = stripAccents ? TextHelper.stripAccents(text) : text;
            text = text.toLowerCase(Locale.getDefault());
            String[] termsArray = text.split(" ");
            terms = Arrays.asList(termsArray);
        }
        return terms;
    }

    /**
     * Three-valued: null when no search record exists, otherwise whether logState is marked.
     */
    public static Boolean isSearchLogged(LoggedSearch.LogState logState) {
        if (logSearch == null) {
            return null;
        }
        FileLogger.log("[SEARCH] isSearchLogged: " + logState + " : " + logSearch.isLogged(logState));
        return logSearch.isLogged(logState);
    }

    /**
     * Leaves only CONTENT marked, the same state a fresh LoggedSearch starts in, so PLAY can be
     * handed out again by getApiLogSearch.
     */
    public static void removeAllLogs() {
        if (logSearch != null) {
            FileLogger.log("[SEARCH] removeAll");
            logSearch.clearLogged();
            logSearch.markLogged(LoggedSearch.LogState.CONTENT);
        }
    }

    /**
     * The log shows unmarkLogged's return value, that is whether the state was actually marked.
     */
    public static void removeLogged(LoggedSearch.LogState logState) {
        if (logSearch != null) {
            FileLogger.log("[SEARCH] removeLogged " + logSearch.unmarkLogged(logState) + " : " + logState);
        }
    }

    /**
     * For each group i of a channel's search strings, every query term j must be a prefix of some
     * string k in that group, each adding (10 - k) * 1000000 + (terms.size() - j) * 10000, so
     * earlier strings and earlier terms weigh more. The first group matching all terms decides,
     * plus 1000 - idx so earlier channels win ties. Example: terms "bbc one", group ["bbc",
     * "one"], idx 3: 10020000 + 9010000 + 997 = 19030997. Only the query is lowercased; stored
     * strings are compared as they are.
     */
    public static List<Channel> searchChannels(String text,
                                               ChannelType channelType) {
        List<Channel> results = new ArrayList<>();

        if (text != null && !text.isEmpty()) {
            List<Channel> allChannels = new ArrayList<>();
            if (channelType == ChannelType.TV_CHANNELS) {
                allChannels = ChannelRegistry2.getChannelCopies();
            } else if (channelType == ChannelType.RADIO_CHANNELS) {
                allChannels = ChannelRegistry.getChannelClones();
                // Radio channels get their type set to RADIO before matching.
                for (Channel channel : allChannels) {
                    channel.setType(ChannelKind.RADIO);
                }
            }
            List<String> terms = new ArrayList<>();
            // Splitting on single spaces yields empty strings for leading or repeated spaces; they
            // are dropped below, so a query of only spaces leaves no terms, the term loop never
            // sets a rating and no channel matches.
            List<String> queryTerms = Arrays.asList(text.toLowerCase(Locale.getDefault()).split(" "));

            // remove all occurrences of ""
            for (String term : queryTerms) {
                if (!term.equals("")) {
                    terms.add(term);
                }
            }

            List<ChannelRating> ratings = new ArrayList<>();

            for (int idx = 0; idx < allChannels.size(); ++idx) {
                List<List<String>> searchStrings = getSearchStrings(allChannels.get(idx));
                if (searchStrings == null) {
                    continue;
                }
                // Stays null unless every term matched within one group; a failed term resets it
                // to null and the next group is tried.
                Integer rating = null;
                for (int i = 0; i < searchStrings.size(); ++i) {
                    for (int j = 0; j < terms.size(); ++j) {
                        Integer position = null;
                        for (int k = 0; k < searchStrings.get(i).size(); ++k) {
                            if (searchStrings.get(i).get(k).indexOf(terms.get(j)) == 0) {
                                position = Integer.valueOf((10 - k) * 1000000 + (terms.size() - j) * 10000);
                                break;
                            }
                        }
                        if (position == null) {
                            rating = null;
                            break;
                        } else if (rating == null) {
                            rating = position;
                        } else {
                            rating = Integer.valueOf(rating.intValue() + position.intValue());
                        }
                    }

                    if (rating != null) {
                        rating = Integer.valueOf(rating.intValue() + (1000 - idx));
                        ratings.add(new ChannelRating(idx, rating.intValue()));
                        break;
                    }
                }
            }

            // sort best matches first
            if (ratings.size() > 1) {
                // RatingComparator orders by descending rating; Collections.sort is stable, so
                // equal ratings keep channel-list order.
                Collections.sort(ratings, new RatingComparator());
            }

            // Result channels with no EPG entry cached for the current moment are gathered so one
            // getEpg request covers them all.
            ArrayList<Integer> missingEpgIds = new ArrayList<>();

            for (int idx = 0; idx < ratings.size(); ++idx) {
                int channelIndex = ratings.get(idx).getIndex();
                results.add(allChannels.get(channelIndex));

                if (allChannels.get(channelIndex) != null) {
                    Channel channel = allChannels.get(channelIndex);
                    if (EpgCache.getEpgAt(channel.getId(), System.currentTimeMillis()) == null) {
                        missingEpgIds.add(channel.getId());
                    }
                }
            }

            if (!missingEpgIds.isEmpty()) {
                ApiClient.getEpg(EpgPosition.get(missingEpgIds, System.currentTimeMillis()), 0);
            }
        }

        return results;
    }

    public static void setAllLogged() {
        if (logSearch != null) {
            FileLogger.log("[SEARCH] setAllLogged");
            for (LoggedSearch.LogState state : LoggedSearch.LogState.values()) {
                logSearch.markLogged(state);
            }
        }
    }

    public static void setLogSearch(String text) {
        FileLogger.log("[SEARCH] setLogSearch: " + text);
        logSearch = new LoggedSearch(text);
    }

    /**
     * Pairs a channel's index in the searched list with its score, so sorting reorders indices and
     * the channels are looked up afterwards.
     */
    private static class ChannelRating {
        private final int index;
        private final int rating;

        ChannelRating(int index, int rating) {
            this.index = index;
            this.rating = rating;
        }

        public int getIndex() {
            return this.index;
        }

        public int getRating() {
            return this.rating;
        }

        @Override
        public String toString() {
            return "Idx:" + getIndex() + " rating:" + getRating();
        }
    }

    private static class RatingComparator implements Comparator<ChannelRating> {
        @Override
        public int compare(ChannelRating lhs, ChannelRating rhs) {
            // Subtracting lhs from rhs puts higher ratings first.
            return rhs.getRating() - lhs.getRating();
        }
    }

    /**
     * Records which LogState values of one search have been consumed; each state appears at most
     * once because markLogged checks before adding.
     */
    public static class LoggedSearch {
        public enum LogState {CONTENT, PLAY}

        private final ApiLogSearch apiLogSearch;
        private final List<LogState> loggedStates;

        /**
         * CONTENT counts as logged from the start, so only PLAY can be handed out until CONTENT is
         * unmarked.
         */
        public LoggedSearch(String term) {
            this.apiLogSearch = new ApiLogSearch(term);
            this.loggedStates = new CopyOnWriteArrayList<>();
            this.loggedStates.add(LogState.CONTENT);
        }

        public void markLogged(LogState logState) {
            if (!loggedStates.contains(logState))
                loggedStates.add(logState);
        }

        public ApiLogSearch getApiLogSearch() {
            return apiLogSearch;
        }

        public boolean isLogged(LogState logState) {
            return loggedStates.contains(logState);
        }

        public void clearLogged() {
            this.loggedStates.clear();
        }

        /**
         * True only if the state was marked before the call.
         */
        public boolean unmarkLogged(LogState logState) {
            return loggedStates.remove(logState);
        }
    }
}
