/*
 * Static wrappers over the default SharedPreferences. Each getter reads one typed value with a
 * fixed or caller-given default, and each writer opens an editor, changes one key and calls apply.
 * A key must be read with the same type it was written with, because SharedPreferences throws
 * ClassCastException on a type mismatch.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import tv.perception.android.App;

public class PreferenceHelper {

    /**
     * A missing key reads as false, so a missing key and a stored false cannot be told apart.
     */
    public static boolean getBoolean2(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static boolean getBooleanWithDefault(String key, boolean def, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, def);
    }

    /**
     * The -1 default is also used by getInt2 and getLong2, so a stored -1 looks the same as a
     * missing key.
     */
    public static float getFloat2(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, -1);
    }

    public static int getIntWithDefault(String key, int defaultValue, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static int getInt2(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, -1);
    }

    public static long getLong2(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, -1);
    }

    public static String getString2(String key, String defaultValue, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    /**
     * Unlike the other methods, this one takes no Context and uses the application context from
     * App.
     */
    public static void remove(String key) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
        editor.remove(key);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later read already sees the removal.
        editor.apply();
    }

    public static void putBoolean(String key, boolean val, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, val);
        editor.apply();
    }

    public static void putFloat(String key, float val, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putFloat(key, val);
        editor.apply();
    }

    public static void putInt(String key, int val, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(key, val);
        editor.apply();
    }

    public static void putLong(String key, long val, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(key, val);
        editor.apply();
    }

    public static void putString(String key, String val, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, val);
        editor.apply();
    }
}
