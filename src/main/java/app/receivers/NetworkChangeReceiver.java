/*
 * Reacts to each broadcast by checking the player state and the current network type. While
 * something plays or casts outside minimized mode, a network bitrate of -1 is reported to the
 * player as error -402. Otherwise, on a connectivity change with the player open, it compares the
 * new bitrate with the stored quality, stores the new value, and may restart loading. When nothing
 * plays and the error view shows -402, it retries only after a switch to Wi-Fi. The static
 * lastNetworkType carries the previous type between broadcasts and is updated last.
 */
package app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.player.error.PlayerErrorView;

import app.model3.NetworkType;

import app.util2.DeviceUtils;

import tv.perception.android.player.PlayerController;
import tv.perception.android.player.StreamQuality;

/**
 * Reacts to connectivity changes by reporting a lost connection or restarting playback.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Ordinal of the network type from the previous broadcast, or -1 until a non-null type is
     * seen. It is static so it persists across receiver instances.
     */
    private static int lastNetworkType = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        PlayerController playerController = PlayerController.getInstance();
        // Read before the branches so that the Wi-Fi check below compares against the previous
        // broadcast's type, not this one.
        NetworkType currentType = DeviceUtils.getNetworkType();

        // Check if something is playing/casting and application isn't in minimized mode
        boolean isCastingOrPlaying = playerController.isCastingOrPlaying();
        if (isCastingOrPlaying && !playerController.isMinimized()) {

            long networkBitrate = StreamQuality.getNetworkBitrate();
            if (networkBitrate == -1) {
                // Loss of network connectivity
                playerController.onMessage(-402, null, null);
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Only handled while the player is neither minimized nor hidden
                boolean isUserWatching = playerController.getOpenMode() != PlayerController.OpenMode.MINIMIZED && playerController.getOpenMode() != PlayerController.OpenMode.HIDDEN;
                if (isUserWatching) {
                    // Worked example with stored quality 2000: if the player view is null or
                    // hidden, a new bitrate of 3000 retries and 1000 does not. If the view is
                    // visible, the test is reversed, so 1000 retries and 3000 does not.
                    boolean shouldRetry = networkBitrate > StreamQuality.getStoredQuality();
                    if (playerController.getPlayer() != null && !playerController.getPlayer().isHidden()) {
                        // Visible player view: retry when the bitrate dropped below the stored one
                        shouldRetry = networkBitrate < StreamQuality.getStoredQuality();
                    }

                    // Stored whether or not a retry follows, so the next broadcast compares
                    // against this bitrate.
                    StreamQuality.setStoredQuality(networkBitrate);

                    if (shouldRetry) {
                        // Pending callbacks are cleared first so a queued loadingRunnable is not
                        // run twice. A delay of 0 runs it on the handler's next turn, not
                        // synchronously.
                        playerController.loadingHandler.removeCallbacksAndMessages(null);
                        playerController.loadingHandler.postDelayed(playerController.loadingRunnable, 0);
                    }
                }
            }
        } else if (!isCastingOrPlaying && !playerController.isMinimized()) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                PlayerErrorView player = playerController.getNotificationHelper();
                if (player != null && !player.isHidden() && player.getState() == PlayerErrorView.State.ERROR) {
                    // -402: loss of network connectivity
                    if (player.getErrorCode() == -402) {
                        if (currentType == NetworkType.WIFI) {
                            // Do retry only if the network type changed to WIFI
                            if (lastNetworkType != currentType.ordinal()) {
                                playerController.loadingHandler.removeCallbacksAndMessages(null);
                                playerController.loadingHandler.postDelayed(playerController.loadingRunnable, 0);
                            }
                        }
                    }
                }
            }
        }

        // A null type leaves the previous value in place, so an unknown network does not reset the
        // Wi-Fi comparison.
        if (currentType != null) {
            lastNetworkType = currentType.ordinal();
        }
    }

}
