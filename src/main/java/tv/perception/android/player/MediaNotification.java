/*
 * Keeps a single player notification with media controls up to date while playback runs. The
 * singleton is a Handler: construction or a new listener sends a message, and handleMessage
 * rebuilds the full notification. It then broadcasts update_playback_state_updated locally and
 * posts updateRunnable to repeat a second later. The notification therefore refreshes once per
 * second until hide cancels the queued messages and the notification. Each button is a broadcast
 * PendingIntent to PlayerNotificationReceiver with its own action. buildFull reads state from
 * PlayerController and PlaybackNotification, and buildBasic posts a placeholder; both use
 * notification id 10000.
 */
package tv.perception.android.player;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.audio.PlaybackNotification;
import app.util2.FileLogger;
import app.util2.PendingIntentFlags;

import tv.perception.android.App;
import tv.perception.clients.mobile.android.R;

public class MediaNotification extends Handler {

    /**
     * Set by show and cleared by hide; one instance per process.
     */
    private static MediaNotification instance;

    /**
     * Receives each full notification; replaced through show.
     */
    private NotificationListener listener;

    private final NotificationManagerCompat notificationManager;

    private final NotificationCompat.Builder notificationBuilder;

    private final PendingIntent pauseIntent;

    private final PendingIntent playIntent;

    private final PendingIntent skipBackIntent;

    private final PendingIntent skipForwardIntent;

    private final PendingIntent previousIntent;

    private final PendingIntent nextIntent;

    private final PendingIntent stopIntent;

    /**
     * Sends the delayed repost back through sendEmptyMessage so handleMessage runs again.
     */
    private final Runnable updateRunnable = () -> MediaNotification.this.postUpdate();

    /**
     * ContextThemeWrapper applies the app theme to the context used by the notification manager
     * and builder.
     */
    private MediaNotification(Context context, NotificationListener notificationListener) {

        ContextThemeWrapper ctx = new ContextThemeWrapper(context, R.style.ThemeForaBase);

        listener = notificationListener;
        notificationManager = NotificationManagerCompat.from(ctx);

        // Every button uses request code 0; the distinct actions keep the PendingIntents apart,
        // since the action counts when the system matches intents, and FLAG_UPDATE_CURRENT updates
        // a matching one instead of duplicating it.
        Intent pauseIntent = new Intent(context, PlayerNotificationReceiver.class);
        pauseIntent.setAction("tv.perception.android.PAUSE");
        this.pauseIntent = PendingIntent.getBroadcast(context, 0, pauseIntent, PendingIntentFlags.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        Intent playIntent = new Intent(context, PlayerNotificationReceiver.class);
        playIntent.setAction("tv.perception.android.PLAY");
        this.playIntent = PendingIntent.getBroadcast(context, 0, playIntent, PendingIntentFlags.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        Intent skipBackIntent = new Intent(context, PlayerNotificationReceiver.class);
        skipBackIntent.setAction("tv.perception.android.SKIP_BACK");
        this.skipBackIntent = PendingIntent.getBroadcast(context, 0, skipBackIntent, PendingIntentFlags.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        Intent skipForwardIntent = new Intent(context, PlayerNotificationReceiver.class);
        skipForwardIntent.setAction("tv.perception.android.SKIP_FORWARD");
        this.skipForwardIntent = PendingIntent.getBroadcast(context, 0, skipForwardIntent, PendingIntentFlags.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        Intent stopIntent = new Intent(context, PlayerNotificationReceiver.class);
        stopIntent.setAction("tv.perception.android.STOP");
        this.stopIntent = PendingIntent.getBroadcast(context, 0, stopIntent, PendingIntentFlags.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        Intent previousIntent = new Intent(context, PlayerNotificationReceiver.class);
        previousIntent.setAction("tv.perception.android.PREVIOUS");
        this.previousIntent = PendingIntent.getBroadcast(context, 0, previousIntent, PendingIntentFlags.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        Intent nextIntent = new Intent(context, PlayerNotificationReceiver.class);
        nextIntent.setAction("tv.perception.android.NEXT");
        this.nextIntent = PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntentFlags.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        // The string is the channel id the notification is posted to.
        notificationBuilder = new NotificationCompat.Builder(ctx, "tv.perception.android.NOTIFICATION_CHANNEL.PLAYER");
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationBuilder.setSmallIcon(R.drawable.notification_icon);
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_TRANSPORT);
        // Not ongoing by default; buildFull adds the ongoing flag only while playing or casting.
        notificationBuilder.setOngoing(false);
        Intent openPlayer = PlayerHelperActivity.Companion.createIntent(context);
        // FLAG_CANCEL_CURRENT replaces any earlier open-player intent with one built from this
        // context.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, openPlayer, PendingIntentFlags.addImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT)));
        // Swiping the notification away fires the same stop action as the close button.
        notificationBuilder.setDeleteIntent(this.stopIntent);

        // Starts the refresh loop right away.
        sendEmptyMessage(0);
    }

    /**
     * Works when nothing is shown: the broadcast goes out either way so receivers re-read playback
     * state.
     */
    public static void hide() {

        FileLogger.log("[NOTIFICATION] hide");

        if (instance != null) {

            instance.cancelNotification();
            instance = null;
        }

        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(new Intent("update_playback_state_updated"));
    }

    private void cancelNotification() {

        // Removing queued messages first stops the refresh loop; otherwise the next handleMessage
        // would post the notification again.
        removeCallbacksAndMessages(null);
        notificationManager.cancel(10000);
    }

    private void postUpdate() {

        sendEmptyMessage(0);
    }

    /**
     * Ignores the same listener; a new one drops queued refreshes and triggers one now so it gets
     * the current notification.
     */
    private void setListener(final NotificationListener listener) {

        if (this.listener != listener) {

            this.listener = listener;
            removeCallbacksAndMessages(null);
            sendEmptyMessage(0);
        }
    }

    /**
     * The first call creates the singleton and starts refreshing; later calls only swap the
     * listener and leave the context unused.
     */
    public static MediaNotification show(final Context context, final NotificationListener listener) {

        FileLogger.log("[NOTIFICATION] show");

        if (instance == null) {

            instance = new MediaNotification(context, listener);

        } else {

            instance.setListener(listener);
        }


        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(new Intent("update_playback_state_updated"));

        return instance;
    }

    /**
     * Posts a placeholder titled with the app name, with empty text, no artwork and a single close
     * action.
     */
    public Notification buildBasic() {

        notificationBuilder.setContentTitle(App.getAppContext().getString(R.string.AppName));
        notificationBuilder.setContentText("");
        notificationBuilder.setLargeIcon((Bitmap) null);
        notificationBuilder.clearActions();
        notificationBuilder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle());
        notificationBuilder.addAction(R.drawable.ic_dialog_close_dark, "", stopIntent);

        final Notification notification = notificationBuilder.build();
        // Replaces every flag the builder set with auto-cancel and insistent.
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;

        // A RuntimeException from notify is only logged, so the caller still gets the built
        // notification.
        try {

            notificationManager.notify(10000, notification);

        } catch (RuntimeException ex) {

            FileLogger.log("[NOTIFICATION] issue BAK-1619 error:" + ex);
        }

        return notification;
    }

    /**
     * While program info has no title, removes any shown notification and returns null; the
     * refresh loop tries again a second later.
     */
    public Notification buildFull() {

        final PlaybackNotification data = PlaybackNotification.refreshNotification();

        if (data.getProgramTitle() == null) {

            // Not ready yet
            notificationManager.cancel(10000);
            return null;
        }

        final PlayerController player = PlayerController.getInstance();
        notificationBuilder.setContentTitle(data.getProgramTitle());
        notificationBuilder.setContentText(data.getSubtitle());
        Bitmap bitmap = data.getLargeIcon();
        notificationBuilder.setLargeIcon(bitmap);
        notificationBuilder.clearActions();

        // Transport buttons appear only for seekable playback; linear playback qualifies only when
        // the pltv timespan is positive.
        final boolean isSeekable = player.isSeekable() && (!player.isLinearMode() || player.getPltvTimespan() > 0);

        // Buttons are added in a fixed order: previous, skip back, play or pause, skip forward,
        // next.
        if (isSeekable) {

            if (player.isRadioActive()) {

                notificationBuilder.addAction(R.drawable.ic_notification_media_prevoius_light, "", previousIntent);
            }

            if (player.canSkipBackward()) {

                notificationBuilder.addAction(R.drawable.ic_notification_media_skip_back_light, "", skipBackIntent);
            }

            if (player.isCastingOrPlaying()) {

                notificationBuilder.addAction(R.drawable.ic_notification_media_pause_light, "", pauseIntent);

            } else {

                notificationBuilder.addAction(R.drawable.ic_notification_media_play_light, "", playIntent);
            }

            if (player.canSkipForward()) {

                notificationBuilder.addAction(R.drawable.ic_notification_media_skip_forward_light, "", skipForwardIntent);
            }

            if (player.isRadio()) {

                notificationBuilder.addAction(R.drawable.ic_notification_media_next_light, "", nextIntent);
            }

            // The compact view shows the action at index 1, the second one added: with skip back
            // present and no previous, that is the pause or play button.
            notificationBuilder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(1));

        } else {

            notificationBuilder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle());
        }

        // The close button is always last, whatever else was added.
        notificationBuilder.addAction(R.drawable.ic_dialog_close_dark, "", stopIntent);

        final Notification notification = notificationBuilder.build();

        // While playing or casting, the ongoing flag is added to the builder's flags so the
        // notification stays put; otherwise the flags are replaced as in buildBasic.
        if (player.isCastingOrPlaying()) {

            notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;

        } else {

            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
        }

        // The listener gets the notification before it is posted.
        if (listener != null) {

            listener.onNotificationUpdated(notification, player.isCastingOrPlaying());
        }

        try {

            notificationManager.notify(10000, notification);

        } catch (RuntimeException ex) {

            FileLogger.log("[NOTIFICATION] issue BAK-1619 error:" + ex);
        }

        return notification;
    }

    @Override
    public void handleMessage(Message msg) {

        // Clears queued refreshes so only one loop runs even when show and setListener also send
        // messages.
        removeCallbacksAndMessages(null);

        buildFull();

        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(new Intent("update_playback_state_updated"));

        // Reschedule within a second.
        postDelayed(updateRunnable, 1000);
    }

    /**
     * Told of every rebuilt full notification and whether the player is playing or casting.
     */
    public interface NotificationListener {

        void onNotificationUpdated(final Notification notification, final boolean playing);
    }
}
