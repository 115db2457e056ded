/*
 * Resets device-local data after a logout: my-content is cleared only when no session is logged
 * in, while stream qualities and recent searches are always cleared.
 */
package app.account;

import app.mycontent.MyContentManager;
import search.recent.RecentSearchDatabase;
import app.session.PlayerSettings;
import app.session.Session;

import tv.perception.android.App;

public class LogoutHelper {
    public LogoutHelper() {
    }

    public static void clearSession() {
        if (!Session.isLoggedIn()) {
            MyContentManager.MyContentOps.clearAll();
        }

        PlayerSettings.clearStreamQualities();
        // try-with-resources closes the database even if clearAll throws.
        try (RecentSearchDatabase recentSearchDatabase = new RecentSearchDatabase(App.getAppContext())) {
            recentSearchDatabase.clearAll();
        }

    }
}
