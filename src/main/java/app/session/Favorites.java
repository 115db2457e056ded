/*
 * Keeps TV and radio favourite channel ids, each in its own in-memory list loaded lazily from
 * default shared preferences under "favorites" and "favorites_radio". Every set or clear rewrites
 * that list's preference as one space-separated string. The setters load the list before changing
 * it, so a set never overwrites stored favourites with an empty list.
 */
package app.session;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.StringTokenizer;

import tv.perception.android.App;

public class Favorites {

    /**
     * Null until first read or clear; the getters return these lists themselves, so a caller's
     * edits change the cache but are saved only at the next set or clear.
     */
    private static ArrayList<Integer> tvFavoriteIds;
    private static ArrayList<Integer> radioFavoriteIds;

    public static void clearRadioFavorites() {
        radioFavoriteIds = new ArrayList<>();
        saveRadioFavorites();
    }

    public static void clearTvFavorites() {
        tvFavoriteIds = new ArrayList<>();
        saveTvFavorites();
    }

    public static ArrayList<Integer> getRadioFavorites() {
        // Parsed once per process: tokens are split on whitespace and duplicates dropped, keeping
        // first-seen order; a non-numeric token makes parseInt throw NumberFormatException.
        if (radioFavoriteIds == null) {
            radioFavoriteIds = new ArrayList<>();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
            String favoritesString = prefs.getString("favorites_radio", null);
            if (favoritesString != null) {
                StringTokenizer st = new StringTokenizer(favoritesString);
                while (st.hasMoreElements()) {
                    int id = Integer.parseInt(st.nextToken());
                    if (!radioFavoriteIds.contains(id)) {
                        radioFavoriteIds.add(id);
                    }
                }
            }
        }

        return radioFavoriteIds;
    }

    public static ArrayList<Integer> getTvFavorites() {
        if (tvFavoriteIds == null) {
            tvFavoriteIds = new ArrayList<>();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
            String favoritesString = prefs.getString("favorites", null);
            if (favoritesString != null) {
                StringTokenizer st = new StringTokenizer(favoritesString);
                while (st.hasMoreElements()) {
                    int id = Integer.parseInt(st.nextToken());
                    if (!tvFavoriteIds.contains(id)) {
                        tvFavoriteIds.add(id);
                    }
                }
            }
        }

        return tvFavoriteIds;
    }

    /**
     * Enabling appends without a duplicate check; disabling calls remove(Object) because id is an
     * Integer, so it removes the first equal value rather than an index.
     */
    public static void setRadioFavorite(Integer id, boolean enabled) {
        if (radioFavoriteIds == null) {
            radioFavoriteIds = getRadioFavorites();
        }

        if (enabled) {
            radioFavoriteIds.add(id);
        } else {
            radioFavoriteIds.remove(id);
        }

        saveRadioFavorites();
    }

    public static void setTvFavorite(Integer id, boolean enabled) {
        if (tvFavoriteIds == null) {
            tvFavoriteIds = getTvFavorites();
        }

        if (enabled) {
            tvFavoriteIds.add(id);
        } else {
            tvFavoriteIds.remove(id);
        }

        saveTvFavorites();
    }

    /**
     * [3, 7] is saved as "3 7 "; the tokenizer skips the trailing space on reload, and an empty
     * list saves "", which reloads as no favourites. apply() writes asynchronously.
     */
    private static void saveRadioFavorites() {
        StringBuilder favoritesString = new StringBuilder();
        for (int i = 0; i < radioFavoriteIds.size(); i++) {
            favoritesString.append(radioFavoriteIds.get(i)).append(" ");
        }

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
        editor.putString("favorites_radio", favoritesString.toString());
        editor.apply();
    }

    private static void saveTvFavorites() {
        StringBuilder favoritesString = new StringBuilder();
        for (int i = 0; i < tvFavoriteIds.size(); i++) {
            favoritesString.append(tvFavoriteIds.get(i)).append(" ");
        }

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
        editor.putString("favorites", favoritesString.toString());
        editor.apply();
    }
}
