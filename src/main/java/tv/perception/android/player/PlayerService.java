/*
 * Foreground service that keeps playback going outside the player screen, shows the media
 * notification and hosts the optional floating player window. Static helpers start it, retrying
 * failed starts, and stop it no earlier than 5000 ms after the last start; they share a static
 * handler plus the stopRequested and lastStartTime fields across instances. Once running it
 * registers as the controller's listener and mirrors loading, error, mask, seek and playback-type
 * events in the floating player and notification helper. It stops itself on dismiss, maximize,
 * removal of the player task or when playback closes.
 */
package tv.perception.android.player;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import hi.DetailItem;
import app.player.error.PlayerErrorView;
import app.model3.StreamType;
import app.session.EpgCache;
import app.thumbnail.ThumbnailView;
import app.util2.FileLogger;

import player.PlaybackType;

import tv.perception.android.App;
import tv.perception.android.model.ApiThumbnail;
import tv.perception.android.model.Mask;
import tv.perception.android.restrictions.RestrictedService;
import tv.perception.clients.mobile.android.R;

public class PlayerService extends Service implements PlayerCallbacks, MediaNotification.NotificationListener, FloatingPlayer.FloatingPlayerListener
{
    /**
     * Shared by start and stop: each start drops a pending delayed stop, and each stop drops
     * pending tasks before scheduling its own.
     */
    private static final Handler handler = new Handler();

    /**
     * A start clears stopRequested and requestStop sets it; both fields are static, so they
     * outlive a service instance.
     */
    private static boolean stopRequested;
    private static long lastStartTime;

    public FloatingPlayer floatingPlayer;

    /**
     * True while in the foreground with the full notification, so onNotificationUpdated leaves
     * foreground only once.
     */
    private boolean foregroundActive;

    /**
     * Nulled in onDestroy, which is why most callbacks check it first.
     */
    private PlayerController player = PlayerController.getInstance();


    public static void startService()
    {
        startServiceWithIntent(createServiceIntent());
    }


    private static void startServiceWithIntent(final Intent intent)
    {
        startServiceWithRetry(intent, 0);
    }


    private static void startServiceWithRetry(final Intent intent, final int retries)
    {
        FileLogger.log("[PlayerService] start service");

        // Drops a delayed stop from requestStop so it cannot end the service being started.
        handler.removeCallbacksAndMessages(null);

        try
        {
            ContextCompat.startForegroundService(App.getAppContext(), intent);

            // Recorded only on success. requestStop measures the minimum lifetime from here.
            lastStartTime = System.currentTimeMillis();
            stopRequested = false;
        }
        catch (IllegalStateException exception)
        {
            FileLogger.log("[PlayerService] start service failed - IllegalStateException");
            FileLogger.handleError(exception);
            App.reportError(exception);

            // At most three retries 100 ms apart, four attempts in all; a listener-less
            // notification is shown before each retry.
            if (retries < 3)
            {
                FileLogger.log("[PlayerService] start service failed - retrying, retry count = " + (retries + 1) + "/3");

                MediaNotification.show(App.getAppContext(), null);

                // Posted on its own Handler, so clearing the shared handler in a start or stop
                // leaves the retry pending.
                new Handler().postDelayed(
                        () -> retryStartService(intent, retries),
                        100
                );
            }
        }
    }


    private static void retryStartService(Intent intent, int retries)
    {
        startServiceWithRetry(intent, retries + 1);
    }


    /**
     * onStartCommand opens the window at startCorner and, when startPlaying is set, plays the
     * current content.
     */
    public static void showFloatingPlayer(final boolean startPlaying, final int startCorner)
    {
        Intent serviceIntent = createServiceIntent();
        serviceIntent.setAction("tv.perception.android.SHOW_FLOATING");
        serviceIntent.putExtra("tv.perception.android.START_PLAYING", startPlaying);
        serviceIntent.putExtra("CORNER", startCorner);
        startServiceWithIntent(serviceIntent);
    }


    /**
     * A service started with startForegroundService must call startForeground, so it is called
     * even without a full notification; the basic one is then removed and the service stops.
     */
    private void startForegroundNotification()
    {
        final MediaNotification mediaNotification = MediaNotification.show(getApplicationContext(), this);
        final Notification notification = mediaNotification.buildFull();

        if (notification != null)
        {
            startForeground(10000, notification);
            foregroundActive = true;
        }
        else
        {
            startForeground(10000, mediaNotification.buildBasic());
            stopForeground(true);
            stopSelf();
        }
    }


    /**
     * E.g. started 1200 ms ago: the stop runs after 3800 ms unless a start in between clears the
     * task.
     */
    public static void requestStop()
    {
        stopRequested = true;

        handler.removeCallbacksAndMessages(null);

        long lifeTimeMs = System.currentTimeMillis() - lastStartTime;

        if (lifeTimeMs < 5000)
        {
            // wait till maximum lifetime, and stop in between
            long stopDelayMs = 5000 - lifeTimeMs;

            FileLogger.log("[PlayerService] stop service delayed delay=" + stopDelayMs);
            handler.postDelayed(() -> stopServiceIfRequested(), stopDelayMs);
        }
        else
        {
            FileLogger.log("[PlayerService] stop service");
            stopServiceNow();
        }
    }


    /**
     * Rechecked when the delay ends, since a start meanwhile resets the flag.
     */
    private static void stopServiceIfRequested()
    {
        if (stopRequested)
        {
            stopServiceNow();
        }
    }


    private static void stopServiceNow()
    {
        App.getAppContext().stopService(new Intent(App.getAppContext(), PlayerService.class));
        FileLogger.log("[PlayerService] stop service called");
    }


    private static Intent createServiceIntent()
    {
        return new Intent(App.getAppContext(), PlayerService.class);
    }


    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        FileLogger.log("[PlayerService] onConfigurationChanged floatingPlayer:" + floatingPlayer);

        if (floatingPlayer != null)
        {
            floatingPlayer.onConfigurationChanged(newConfig);
        }
    }


    @Override
    public void onCreate()
    {
        FileLogger.log("[PlayerService] onCreate");

        // Not attached as listener while a stop is pending.
        if (!stopRequested)
        {
            player.attachListener(this, false);
        }

        // show restriction
        applyRestriction(getRestrictionInfo());

        startForegroundNotification();
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();

        FileLogger.log("[PlayerService] onDestroy floatingPlayer:" + floatingPlayer);

        if (floatingPlayer != null)
        {
            floatingPlayer.hide();
            floatingPlayer = null;
        }

        player = null;
    }


    @Override
    public void onLoading(boolean isLoading)
    {
        if (floatingPlayer != null)
        {
            floatingPlayer.setFocusable(true);
            floatingPlayer.setThrobberVisible(true);
            floatingPlayer.setSoundOnlyVisible(false);
        }
        if (player != null)
        {
            player.getNotificationHelper().hide();
        }
    }


    @Override
    public void onPlayerReady()
    {

    }


    @Override
    public void onPlayStarted()
    {

    }


    @Override
    public void onPlayPaused()
    {

    }


    @Override
    public void onPlayStopped()
    {

    }


    @Override
    public void onPlayCompleted()
    {

    }


    @Override
    public void onPlayEnded()
    {

    }


    @Override
    public void onPlayerReleased()
    {

    }


    @Override
    public void onPlayViewChanged(View playerView)
    {
        FileLogger.log("[PlayerService] onPlayViewChanged floatingPlayer:" + floatingPlayer);

        if (floatingPlayer != null)
        {
            floatingPlayer.setContent(playerView);
        }

        // A new player view counts as playback started, which clears the throbber and the error
        // view.
        onPlaying(true);
    }


    @Override
    public void onPlaying(boolean fromBuffer)
    {
        FileLogger.log("[PlayerService] onStarted fromBuffer:" + fromBuffer + " floatingPlayer:" + floatingPlayer);

        if (floatingPlayer != null)
        {
            floatingPlayer.setFocusable(true);
            floatingPlayer.setThrobberVisible(false);
        }

        if (player != null)
        {
            player.getNotificationHelper().hide();
        }
    }


    @Override
    public void onNotificationUpdated(Notification notification, boolean visible)
    {
        // When the notification is no longer visible the service leaves foreground but keeps
        // running.
        if (!visible && foregroundActive)
        {
            foregroundActive = false;
            stopForeground(false);
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        FileLogger.log("[PlayerService] onStartCommand");

        // Every start command reattaches the listener and re-enters the foreground with a fresh
        // notification.
        if (!stopRequested)
        {
            player.attachListener(this, false);
        }

        startForegroundNotification();

        if (intent != null)
        {
            if ("tv.perception.android.SHOW_FLOATING".equals(intent.getAction()))
            {
                FileLogger.log("[PlayerService] onStartCommand floatingPlayer:" + floatingPlayer);

                if (floatingPlayer != null) // will happen if service already started and intent repeatedly supplied
                {
                    floatingPlayer.hide();
                }

                // Corner defaults to 1 when the intent carries none.
                floatingPlayer = new FloatingPlayer(this);
                floatingPlayer.show(intent.getIntExtra("CORNER", 1));
                player.getNotificationHelper().attach(floatingPlayer.getPlayerView(), null);

                // When already casting video or audio, the floating player's UI is set now instead
                // of waiting for the next playback type change.
                if (player.getPlaybackType() == PlaybackType.VIDEO || player.getPlaybackType() == PlaybackType.AUDIO) {
                    onPlaybackTypeChanged(player.getPlaybackType());
                }
            }

            if (intent.getBooleanExtra("tv.perception.android.START_PLAYING", false))
            {
                player.playCurrent();
            }
        }

        // START_STICKY lets the system recreate the service, possibly with a null intent, hence
        // the null check above.
        return START_STICKY;
    }


    @Override
    public void showControls()
    {

    }


    @Override
    public void hideControls()
    {

    }


    @Override
    public void onMaximize(Bundle tracks, int corner)
    {
        if (player != null)
        {
            // A minimized player reopens through the cast receiver in fullscreen; otherwise
            // PlayerActivity starts with the corner and any track selection.
            if (player.isMinimized())
            {
                player.openCastReceiver(this, player.getCastReceiver(), player.getCurrentContentId(), player.getPlayablePosition(), PlayerController.OpenMode.FULLSCREEN);
            }
            else
            {
                final Intent playerIntent = PlayerActivity.createIntent(this);

                playerIntent.putExtra("PLAYER_RESTART_BITRATE_TAG", true);
                playerIntent.putExtra("CORNER", corner);

                if (tracks != null)
                {
                    playerIntent.putExtras(tracks);
                }

                startActivity(playerIntent);
            }

            // The field is cleared at once so later callbacks skip the window; the window itself
            // is hidden 100 ms later.
            final FloatingPlayer toHide = floatingPlayer;
            floatingPlayer = null;
            FileLogger.log("[PlayerService] onSwitchToActivity fromCorner:" + corner + " floatingPlayer:" + toHide);

            new Handler().postDelayed(() -> hideFloatingPlayer(toHide), 100);

            // The activity takes over, so the service leaves foreground keeping its notification
            // and stops.
            stopForeground(false);
            foregroundActive = false;
            stopSelf();
        }
    }


    private static void hideFloatingPlayer(FloatingPlayer toHide)
    {
        if (toHide != null)
        {
            FileLogger.log("[PlayerService] onSwitchToActivity floatingPlayer hide");
            toHide.hide();
        }
    }


    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        FileLogger.log("[PlayerService] onTaskRemoved");

        final String className;

        if (rootIntent.getComponent() != null)
        {
            className = rootIntent.getComponent().getClassName();
        }
        else
        {
            className = null;
        }

        // Playback is dismissed when the removed task's root was PlayerActivity or has no
        // component.
        if (className == null || className.equals(PlayerActivity.class.getName()))
        {
            onDismiss();
        }
    }


    @Override
    public void onDismiss()
    {
        if (player != null)
        {
            FileLogger.log("[PlayerService] onDismissAndKill listener:" + player.getPlayerListenerOrNull() + " player:" + player.getPlayer());

            clearRestriction(getRestrictionInfo());
            PlayerController.getInstance().stopPlayback(true, true, false);

            stopForeground(false);
            MediaNotification.hide();
            foregroundActive = false;

            stopSelf();
        }
    }


    @Override
    public void onMaskChanged(MaskManager.MaskType type, String text, boolean shown)
    {
        // onPlaying hides the throbber and resets the notification view.
        if (shown)
        {
            onPlaying(true);
        }

        if (floatingPlayer != null)
        {
            floatingPlayer.setThrobberVisible(false);
            floatingPlayer.setSoundOnlyVisible(false);
        }
        if (player != null)
        {
            // BLACKOUT shows the blackout state with the mask text; RESTRICTED_CONTENT shows an
            // error with code -300; other types change only the floating window.
            if (type == MaskManager.MaskType.BLACKOUT)
            {
                player.getNotificationHelper().show(PlayerErrorView.State.BLACKOUT, 0, text, null);
            }
            else if(type == MaskManager.MaskType.RESTRICTED_CONTENT)
            {
                player.getNotificationHelper().show(PlayerErrorView.State.ERROR, -300, null, null);
            }
        }
    }

    @Override
    public void onPlayerRestart()
    {

    }

    @Override
    public void onPlayerError(int errorCode, String recoveryText, Bundle options)
    {
        if (floatingPlayer != null)
        {
            floatingPlayer.setFocusable(false);
            floatingPlayer.setThrobberVisible(false);
            floatingPlayer.setSoundOnlyVisible(false);
        }
        if ((player != null) && (player.getNotificationHelper() != null))
        {
            player.getNotificationHelper().show(PlayerErrorView.State.ERROR, errorCode, recoveryText, null);
        }
    }


    @Override
    public void onHide()
    {
        // The user closed the window: the helper is detached from it, a hide is scheduled and the
        // player is detached from its view.
        floatingPlayer = null;

        FileLogger.log("[PlayerService] onHide");

        if (player != null)
        {
            player.getNotificationHelper().attach(null, null);
            player.scheduleHide(true);

            if (player.getPlayer() != null)
            {
                player.getPlayer().detachFromView();
            }
        }
    }


    @Override
    public void onSeekStarted()
    {
        if ((player != null) && (player.getNotificationHelper() != null))
        {
            player.getNotificationHelper().show(PlayerErrorView.State.COMPLETED, 0, null, null);
        }

        if (floatingPlayer != null)
        {
            floatingPlayer.setFocusable(false);
        }
    }


    @Override
    public void onSeekEnded()
    {

    }


    @Override
    public void onPlaybackTypeChanged(PlaybackType type) {
        FileLogger.log("[PlayerService] onTypeChanged type:" + type + " floatingPlayer:" + floatingPlayer);

        if (floatingPlayer != null)
        {
            // Video shows the picture; audio shows the sound-only panel, whose text depends on
            // whether the stream is below all bitrates.
            if (type == PlaybackType.VIDEO)
            {
                floatingPlayer.setFocusable(true);
                floatingPlayer.setThrobberVisible(false);
                floatingPlayer.setSoundOnlyVisible(false);
            }
            else if (type == PlaybackType.AUDIO)
            {
                floatingPlayer.setFocusable(false);
                floatingPlayer.setThrobberVisible(false);
                floatingPlayer.setSoundOnlyVisible(true);
                floatingPlayer.setSoundOnlyDescription(StreamQuality.isBelowAllBitrates() ? R.string.SoundOnlyVideoDisabledMessage : R.string.SoundOnlyBadConnectionMessage);
            }
        }
    }


    @Override
    public void onPlaybackClosed()
    {
        stopSelf();
    }


    @Override
    public void onThumbnailLoaded(ApiThumbnail thumbnail, ArrayList<Mask> masks, Long thumbnailOffset, StreamType streamType) {

    }

    @Override
    public void showErrorAt(int errorCode, String recoveryText, long posMs)
    {

    }

    @Override
    public void hideLoading()
    {

    }

    /**
     * Restrictions follow the programme at the current position in linear mode, otherwise the
     * current content.
     */
    public DetailItem getRestrictionInfo()
    {
        final PlayerController controller = PlayerController.getInstance();

        if (controller.isLinearMode())
        {
            return EpgCache.getEpgAt(controller.getCurrentContentId(), controller.getCurrentPosition());
        }
        else
        {
            return controller.getContentOrNull();
        }
    }

    @Override
    public ThumbnailView getPlayerViewData() {
        return null;
    }

    /**
     * Starts (true) or cancels (false) the restriction service for info; applied in onCreate and
     * cleared in onDismiss.
     */
    public void applyRestriction(DetailItem info) {
        RestrictedService.startOrCancelService(this, info, true);
    }

    public void clearRestriction(DetailItem info) {
        RestrictedService.startOrCancelService(this, info, false);
    }

    @Override
    public void onBlackoutHide() {
        FileLogger.log("[PlayerService] onBlackoutHide play:" + player + " floatingPlayer:" + floatingPlayer);

        if (player != null) {
            player.getNotificationHelper().hide();
        }

        if (floatingPlayer != null) {
            floatingPlayer.setFocusable(true);
        }
    }
}
