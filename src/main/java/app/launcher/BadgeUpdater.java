package app.launcher;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import app.model3.Feature;
import app.session.SessionConfig;
import app.util2.FileLogger;

import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/**
 * Publishes the launcher's app shortcuts (long press on the app icon) for the features the
 * session has. Each one opens Harrow with the action "open_from_shortcut", its id in
 * "shortcut_id" and one boolean flag that IntentRouter turns into a screen.
 */
@TargetApi(Build.VERSION_CODES.N_MR1)
public class BadgeUpdater {

    public void update(Context context) {
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        if (shortcutManager == null) {
            return;
        }
        List<ShortcutInfo> shortcuts = new ArrayList<>();
        if (SessionConfig.hasFeature(Feature.TV)) {
            shortcuts.add(build(context, "watch_tv", "open_watch_tv", R.string.WatchTv, R.drawable.ic_drawer_channels));
        }
        if (SessionConfig.hasFeature(Feature.EPG)) {
            shortcuts.add(build(context, "tv_guide", "open_tv_guide", R.string.TvGuide, R.drawable.ic_drawer_epg));
        }
        if (SessionConfig.hasFeature(Feature.RADIO)) {
            shortcuts.add(build(context, "radio", "open_radio", R.string.Radio, R.drawable.ic_drawer_radio));
        }
        if (SessionConfig.hasFeature(Feature.TV)) {
            shortcuts.add(build(context, "favorites", "open_favorites", R.string.Favorites, R.drawable.ic_drawer_favorites));
        }
        shortcuts.add(build(context, "search", "open_search", R.string.Search, R.drawable.ic_drawer_search));

        // The launcher shows only a few shortcuts; the ones beyond its limit are dropped from the
        // end of the list.
        int max = shortcutManager.getMaxShortcutCountPerActivity();
        if (shortcuts.size() > max) {
            shortcuts = new ArrayList<>(shortcuts.subList(0, max));
        }
        try {
            shortcutManager.setDynamicShortcuts(shortcuts);
        } catch (IllegalStateException | IllegalArgumentException e) {
            // Thrown when the rate limit is hit or the launcher refuses the list.
            FileLogger.log("[LAUNCHER] shortcuts not updated: " + e);
        }
    }

    private static ShortcutInfo build(Context context, String id, String flag, int labelRes, int iconRes) {
        Intent intent = new Intent(context, Harrow.class);
        intent.setAction("open_from_shortcut");
        intent.putExtra("shortcut_id", id);
        intent.putExtra(flag, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String label = context.getString(labelRes);
        return new ShortcutInfo.Builder(context, id)
                .setShortLabel(label)
                .setLongLabel(label)
                .setIcon(Icon.createWithResource(context, iconRes))
                .setIntent(intent)
                .build();
    }
}
