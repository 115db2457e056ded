/*
 * Keeps one shared snapshot of the channel list, with its genres and languages, in static fields.
 * `load` and `clear` replace these fields as a whole while holding `lock`. `load` builds the
 * ordered channel list, an id-to-position map and a list of playable ids, and records whether
 * every channel is skipped and whether any channel has images. Lookups by id go through the map
 * and then into the list. Next/previous navigation walks the playable-id list with wraparound and
 * passes over skipped channels. A favorite change updates the in-memory channel, stores it locally
 * for a guest or remotely on a background thread otherwise, and then sends a local broadcast.
 */
package app.session;

import android.content.Intent;
import android.util.SparseIntArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.model3.ChannelGroup;

import tv.perception.android.App;
import tv.perception.android.model.Category;
import tv.perception.android.model.Channel;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ChannelsResponse;
import tv.perception.clients.mobile.android.R;

public class ChannelRegistry extends CategoryList {
    /**
     * Epoch milliseconds of the last `load`. `clear` and `markStale` set it to 0, which makes
     * `isStale` return true.
     */
    private static long lastUpdateTime;
    private static ArrayList<Channel> channels = new ArrayList<>();
    private static ArrayList<Integer> playableChannelIds = new ArrayList<>();
    private static ArrayList<Category> genres = new ArrayList<>();
    private static ArrayList<Category> languages = new ArrayList<>();
    /**
     * A `LinkedHashMap` keeps insertion order, so `getAllChannelIds` returns ids in the same order
     * as `channels`.
     */
    private static Map<Integer, Integer> channelIndexById = new LinkedHashMap<>();
    private static SparseIntArray genreIndexById = new SparseIntArray();
    private static SparseIntArray languageIndexById = new SparseIntArray();
    /**
     * Held while the collections are replaced and by the readers that synchronize on it.
     */
    private static final Object lock = new Object();
    /**
     * `load` sets this to true first and clears it when it sees any channel that is not skipped,
     * so an empty list leaves it true. While it is true, both navigation methods return 0.
     */
    private static boolean allSkipped = false;
    private static boolean hasImages = false;

    /**
     * A position at or past the end gives 0 instead of an `IndexOutOfBoundsException`.
     */
    public static int getChannelIdAt(int n) {
        if (channels.size() <= n) {
            return 0;
        }
        return channels.get(n).getId();
    }

    public static void clear() {
        synchronized (lock) {
            lastUpdateTime = 0;
            channels = new ArrayList<>();
            playableChannelIds = new ArrayList<>();
            genres = new ArrayList<>();
            languages = new ArrayList<>();
            channelIndexById = new LinkedHashMap<>();
            genreIndexById = new SparseIntArray();
            languageIndexById = new SparseIntArray();
            hasImages = false;
        }
    }

    private static void setFavoriteRemote(boolean isFavorite, int id) {
        ApiClient.setFavoriteChannel(ChannelGroup.RADIO, isFavorite, id);
    }

    public static Category getLanguage(int position) {
        return languages.get(position);
    }

    /**
     * Fresh collections are built rather than the old ones being mutated, so lists already
     * returned by `getGenres` or `getLanguages` keep their old contents. The parameters still
     * refer to whatever lists the caller passed in, even after the fields are reassigned.
     */
    private static void load(ArrayList<Channel> list, ArrayList<Category> listGenres, ArrayList<Category> listLanguages) {
        synchronized (lock) {
            lastUpdateTime = System.currentTimeMillis();
            channels = new ArrayList<>();
            playableChannelIds = new ArrayList<>();
            genres = new ArrayList<>();
            languages = new ArrayList<>();
            channelIndexById = new LinkedHashMap<>();
            genreIndexById = new SparseIntArray();
            languageIndexById = new SparseIntArray();
            allSkipped = true;
            hasImages = false;
            if (list != null) {
                for (Channel c : list) {
                    channels.add(c);
                    // When two channels share an id, the later one overwrites the map entry, so
                    // lookups by that id find the later channel.
                    channelIndexById.put(c.getId(), channels.indexOf(c));
                    if (c.isPlayable()) {
                        playableChannelIds.add(c.getId());
                    }
                    if (!c.isSkipped()) {
                        allSkipped = false;
                    }
                    // Once true, this stays true for the rest of the load.
                    if (!hasImages && c.hasImages()) {
                        hasImages = true;
                    }
                }
            }
            genres = new ArrayList<>();
            genreIndexById = new SparseIntArray();
            if (listGenres != null) {
                for (Category category : listGenres) {
                    genres.add(category);
                    genreIndexById.put(category.getId(), genres.indexOf(category));
                }
            }
            languages = new ArrayList<>();
            languageIndexById = new SparseIntArray();
            if (listLanguages != null) {
                for (Category category : listLanguages) {
                    languages.add(category);
                    languageIndexById.put(category.getId(), languages.indexOf(category));
                }
            }
        }
    }

    /**
     * Replaces channels, genres and languages together from one server response.
     */
    public static void loadFromResponse(ChannelsResponse response) {
        load(response.getChannels(), response.getGenres(), response.getLanguages());
    }

    /**
     * Keeps the current genres and languages. The old lists arrive as arguments, so `load` copies
     * them into its new lists even though it reset the fields first.
     */
    public static void loadChannels(ArrayList<Channel> list) {
        load(list, genres, languages);
    }

    /**
     * For an unknown id, `getChannelOrEmpty` returns a throwaway `Channel`, so the flag change is
     * lost. The stored favorite and the broadcast still happen.
     */
    public static void setFavorite(int channelId, boolean isFavorite) {
        getChannelOrEmpty(channelId).setFavorite(isFavorite);
        if (UserSession.isGuestProfile()) {
            Favorites.setRadioFavorite(channelId, isFavorite);
        } else {
            // The remote call runs on its own thread so the caller is not blocked. Its outcome is
            // not reported back here.
            new Thread(() -> setFavoriteRemote(isFavorite, channelId)).start();
        }
        Intent broadcast = new Intent("update_channel_favorites");
        // Listeners receive the changed channel's id under `EXTRA_FAVORITED`.
        broadcast.putExtra("EXTRA_FAVORITED", channelId);
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(broadcast);
    }

    // Data older than four hours, or an empty channel list, counts as stale
    public static boolean isStale() {
        // Four hours is 14,400,000 ms. Data loaded at time t counts as stale from t + 14,400,001
        // ms onward. When `lastUpdateTime` is 0, the check is true at any current time.
        return lastUpdateTime + 4 * 60 * 60 * 1000 < System.currentTimeMillis() || getChannelCount() == 0;
    }

    public static Channel getChannel(int position) {
        return channels.get(position);
    }

    public static int getChannelCount() {
        return channels.size();
    }

    public static void markStale() {
        lastUpdateTime = 0;
    }

    public static Category getGenre(int position) {
        return genres.get(position);
    }

    public static int getGenreCount() {
        return genres.size();
    }

    public static List<Integer> getAllChannelIds() {
        synchronized (lock) {
            // Returns a copy, so callers can change the list without touching the index.
            return new ArrayList<>(channelIndexById.keySet());
        }
    }

    /**
     * Unlike `findChannel`, this never returns null. An unknown id gives a new, empty `Channel`.
     */
    public static Channel getChannelOrEmpty(int id) {
        synchronized (lock) {
            Integer position = getChannelIndex(id);
            if (position != null) {
                return channels.get(position);
            } else {
                return new Channel();
            }
        }
    }

    public static Channel findChannel(int id) {
        synchronized (lock) {
            Integer position = getChannelIndex(id);
            if (position != null) {
                return channels.get(position);
            }
        }
        return null;
    }

    /**
     * Each channel is cloned, so callers can change the results without affecting the registry.
     */
    public static ArrayList<Channel> getChannelClones() {
        ArrayList<Channel> channels = new ArrayList<>();
        synchronized (lock) {
            for (Channel channel : ChannelRegistry.channels) {
                channels.add(channel.getClone());
            }
        }
        return channels;
    }

    public static ArrayList<Integer> getFavoriteChannelIds() {
        ArrayList<Integer> favoriteChannels = new ArrayList<>();
        synchronized (lock) {
            for (int n = 0; n < getChannelCount(); n++) {
                if (getChannel(n).isFavorite()) {
                    favoriteChannels.add(getChannel(n).getId());
                }
            }
        }
        return favoriteChannels;
    }

    /**
     * Tags the shared genre objects in place, so the tag stays on the entries held in `genres`.
     */
    public static List<Category> getGenreCategories() {
        ArrayList<Category> list = new ArrayList<>();
        for (Category category : getGenres()) {
            category.setTag("EXTRA_CATEGORY_GENRES");
            appendCategory(list, category);
        }
        return list;
    }

    public static ArrayList<Category> getGenres() {
        return genres;
    }

    /**
     * `ALL` and `FAVORITES` ignore `categoryId`. Any filter other than the three named ones is
     * treated as a language filter. A null filter throws `NullPointerException` from the string
     * switch.
     */
    public static List<Integer> getChannelIdsForFilter(String filter, int categoryId) {
        List<Integer> ids = new ArrayList<>();
        switch (filter) {
            case "EXTRA_CATEGORY_ALL":
                ids.addAll(getAllChannelIds());
                break;
            case "EXTRA_CATEGORY_FAVORITES":
                ids.addAll(getFavoriteChannelIds());
                break;
            case "EXTRA_CATEGORY_GENRES":
                for (int n = 0; n < getChannelCount(); n++) {
                    if (getChannel(n).getGenreId() == categoryId) {
                        ids.add(getChannelIdAt(n));
                    }
                }
                break;
            default:
                for (int n = 0; n < getChannelCount(); n++) {
                    if (getChannel(n).getLanguageId() == categoryId) {
                        ids.add(getChannelIdAt(n));
                    }
                }
        }
        return ids;
    }

    public static List<Category> getLanguageCategories() {
        ArrayList<Category> list = new ArrayList<>();
        for (Category category : getLanguages()) {
            category.setTag("EXTRA_CATEGORY_LANGUAGES");
            appendCategory(list, category);
        }
        return list;
    }

    public static ArrayList<Category> getLanguages() {
        return languages;
    }

    /**
     * Holds only the two fixed entries, "all" and "favorites", each tagged with the filter key
     * that `getChannelIdsForFilter` accepts.
     */
    public static List<Category> getFilterCategories() {
        ArrayList<Category> list = new ArrayList<>();
        addCategory(list, App.getAppContext().getString(R.string.AllRadioChannels), "EXTRA_CATEGORY_ALL");
        addCategory(list, App.getAppContext().getString(R.string.Favorites), "EXTRA_CATEGORY_FAVORITES");
        return list;
    }

    /**
     * With playable ids [10, 20, 30] and current 20 (index 1), the search checks 30 first and then
     * wraps around to 10. It never returns the current channel itself. It returns 0 when no other
     * unskipped playable channel exists.
     */
    public static int getNextPlayableChannel(int channelId) {
        if (allSkipped) {
            return 0;
        }
        // An id that is not in the playable list is treated as index 0. The forward scan then
        // starts at index 1, and the wrap scan stops before 0, so the first playable channel is
        // not considered.
        int n = indexOfPlayable(channelId);
        for (int i = n + 1; i < playableChannelIds.size(); i++) {
            if (!getChannelOrEmpty(playableChannelIds.get(i)).isSkipped()) {
                return playableChannelIds.get(i);
            }
        }
        for (int i = 0; i < n; i++) {
            if (!getChannelOrEmpty(playableChannelIds.get(i)).isSkipped()) {
                return playableChannelIds.get(i);
            }
        }
        return 0;
    }

    public static int getPlayableChannelId(int index) {
        if (playableChannelIds.size() > index) {
            return playableChannelIds.get(index);
        }
        // An out-of-range index gives -1 here, unlike the 0 from `getChannelIdAt`.
        return -1;
    }

    public static int indexOfPlayable(int channelId) {
        // Turns the -1 for a missing id into 0, so callers always get a usable index.
        return Math.max(playableChannelIds.indexOf(channelId), 0);
    }

    public static int getPlayableChannelCount() {
        return playableChannelIds.size();
    }

    public static Integer getChannelIndex(int id) {
        return channelIndexById.get(id);
    }

    /**
     * The mirror of `getNextPlayableChannel`. With ids [10, 20, 30] and current 10, the first loop
     * finds nothing, and the wrap loop scans down from the end and returns 30.
     */
    public static int getPreviousPlayableChannel(int channelId) {
        if (allSkipped) {
            return 0;
        }
        int n = indexOfPlayable(channelId);
        for (int i = n - 1; i >= 0; i--) {
            if (!getChannelOrEmpty(playableChannelIds.get(i)).isSkipped()) {
                return playableChannelIds.get(i);
            }
        }
        for (int i = playableChannelIds.size() - 1; i > n; i--) {
            if (!getChannelOrEmpty(playableChannelIds.get(i)).isSkipped()) {
                return playableChannelIds.get(i);
            }
        }
        return 0;
    }

    /**
     * True when at least one channel in the last load reported images.
     */
    public static boolean hasAnyImages() {
        return hasImages;
    }
}
