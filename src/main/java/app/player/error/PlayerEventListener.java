/*
 * Callbacks for loading start and messages, used by PackageRefreshErrorListener.
 */
package app.player.error;

import android.os.Bundle;

public interface PlayerEventListener {
    /**
     * Called when loading starts.
     */
    void onLoadingStarted();

    /**
     * When called by PackageRefreshErrorListener, the arguments are the id, name and bundle of the
     * stored error.
     */
    void onMessage(int severity, String title, Bundle message);
}
