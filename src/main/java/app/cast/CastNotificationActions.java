/*
 * Builds the Cast media notification's actions from the current PlayerController state. Rewind and
 * forward appear only when the controller allows them, while the play/pause toggle and
 * stop-casting actions are always added. Because the optional actions shift positions,
 * getNotificationActions records where toggle and stop landed, and getCompactViewActionIndices
 * reports those two positions for the compact view.
 */
package app.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.media.NotificationAction;
import com.google.android.gms.cast.framework.media.NotificationActionsProvider;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.player.PlayerController;
import tv.perception.clients.mobile.android.R;

public class CastNotificationActions extends NotificationActionsProvider {

    /**
     * Position of the toggle action in the most recently built list, either 0 or 1.
     */
    private int playPauseIndex;
    private int stopIndex;

    public CastNotificationActions(Context context) {
        super(context);
    }

    /**
     * Returns indices from the latest getNotificationActions call, so that call must come first;
     * before it both indices are 0.
     */
    @Override
    public int[] getCompactViewActionIndices() {
        return new int[]{playPauseIndex, stopIndex};
    }

    @Override
    public List<NotificationAction> getNotificationActions() {
        List<NotificationAction> actionsList = new ArrayList();
        PlayerController playerController = PlayerController.getInstance();
        if (playerController.canRewind())
            actionsList.add((new NotificationAction.Builder())
                    .setAction("com.google.android.gms.cast.framework.action.REWIND")
                    .setIconResId(R.drawable.ic_notification_media_skip_back_dark).build());
        actionsList.add((new NotificationAction.Builder())
                .setAction("com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK").build());
        // Read right after the toggle is added, so it is 1 when rewind came first and 0 otherwise.
        playPauseIndex = actionsList.size() - 1;
        if (playerController.canForward())
            actionsList.add((new NotificationAction.Builder())
                    .setAction("com.google.android.gms.cast.framework.action.FORWARD")
                    .setIconResId(R.drawable.ic_notification_media_skip_forward_dark).build());
        actionsList.add((new NotificationAction.Builder())
                .setAction("com.google.android.gms.cast.framework.action.STOP_CASTING").build());
        // Stop is always added last. With both rewind and forward the list has four entries and
        // this is 3. With neither, it is 1.
        stopIndex = actionsList.size() - 1;

        return actionsList;
    }
}
