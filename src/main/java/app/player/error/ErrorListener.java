/*
 * Callback that receives a playback error as id, name and extras.
 */
package app.player.error;

import app.model2.IdNameBundle;

public interface ErrorListener {
    void onPlaybackError(IdNameBundle errorPackage);
}
