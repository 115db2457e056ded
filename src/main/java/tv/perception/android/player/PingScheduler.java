/*
 * Sends periodic playback pings to the server for the current channel or content and hands
 * blackout masks and errors back to a listener. start stores the target and posts this Runnable
 * after the configured delay, and run starts a PingTask. The task copies the scheduler's fields,
 * saves the playback position and calls ApiClient.ping in the background. On the result it
 * forwards blackouts and then posts the next ping, posts a retry or reports the error. The stopped
 * flag gates every post, and retryPending is shared across tasks so a retry is posted once until
 * the next ping runs.
 */
package tv.perception.android.player;

import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;

import app.async.AsyncTask;
import app.audio.CurrentlyPlaying;
import app.model3.ChannelKind;
import app.model3.Feature;
import app.model3.StreamType;
import app.session.EpgCache;
import app.session.PlayPositionRepository;
import app.session.SessionConfig;
import app.util2.DateTimeText;
import app.util2.FileLogger;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Content;
import tv.perception.android.model.Mask;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.PingResponse;

/**
 * <p>
 * Schedules pings for the playing channel or content. <br>
 * After starting can be stopped with {@link #stop()}.
 */
public class PingScheduler implements Runnable {

    /**
     * Receives blackouts from every response and errors of any type other than 0 and 8.
     */
    private final PingListener listener;
    private Content content;
    private boolean stopped;
    /**
     * Wall-clock start of pinging, 0 when stopped.
     */
    private long startedAt;
    /**
     * The in-flight task; run and stop cancel it if it has not completed.
     */
    private PingTask currentTask;
    /**
     * Created on the first post, so it uses the looper of the thread that made that post.
     */
    private Handler handler;
    private int channelId;
    /**
     * Player play mode when set, else the channel's type; RADIO changes the stream type and skips
     * bookmark updates.
     */
    private ChannelKind channelKind;
    private boolean retryPending;

    /**
     * Create with caller as ping listener
     */
    public PingScheduler(PingListener listener) {

        this.listener = listener;
        startedAt = 0;
    }

    /**
     * Regular interval; the first ping after start also waits this long.
     */
    private void scheduleNextPing() {

        postPing(SessionConfig.getRetryDelayMillis());
    }

    private void postPing(final long delay) {

        if (!stopped) {

            if (handler == null) {
                handler = new Handler();
            }

            // Dropping any pending post first keeps at most one ping queued.
            handler.removeCallbacks(this);
            handler.postDelayed(this, delay);

            FileLogger.logInfo("[PING] Scheduled at: " + DateTimeText.formatTimeWithSeconds(System.currentTimeMillis() + delay));

        } else {

            FileLogger.logInfo("[PING] Stopped, won't schedule next ping.");
        }
    }

    /**
     * Milliseconds since start, 0 when not started.
     */
    public long getPlayedTime() {

        return startedAt != 0 ? System.currentTimeMillis() - startedAt : 0;
    }

    /**
     * Start issuing pings
     */
    public void start(Channel channel, Content content) {

        final PlayerController player = PlayerController.getInstance();
        stopped = false;
        this.content = content;

        if (channel != null) {

            this.channelId = channel.getId();
            this.channelKind = player.getPlayMode() != null ? player.getPlayMode() : channel.getType();
        }

        // With neither a channel nor content, nothing is scheduled.
        if (((channel == null && content == null))) {

            FileLogger.log("[PING] can't start pinging: no channelId or content!");
            return;
        }

        // startedAt feeds getPlayedTime and the cache-limit check for live playback.
        startedAt = System.currentTimeMillis();
        retryPending = false;

        scheduleNextPing();
    }

    /**
     * Stop issuing pings
     */
    public void stop() {

        // Setting stopped first turns any later postPing, including one from a response still in
        // flight, into a no-op.
        stopped = true;
        startedAt = 0;
        channelId = 0;
        channelKind = null;
        content = null;
        retryPending = false;

        if (handler != null) {

            handler.removeCallbacks(this);
            handler = null;
        }

        if (currentTask != null && !currentTask.isCompleted()) {

            currentTask.cancel();
            currentTask = null;
        }

        FileLogger.logInfo("[PING] schedule cleared at: " + DateTimeText.formatTimeWithSeconds(System.currentTimeMillis()));
    }

    /**
     * Called when task has to be replayed.
     */
    @Override
    public void run() {

        // Cancels an unfinished earlier task so requests don't overlap, and clears retryPending so
        // a failure of the new task can post a retry.
        if (!stopped) {

            if (currentTask != null && !currentTask.isCompleted()) {

                currentTask.cancel();
                currentTask = null;
            }

            retryPending = false;
            currentTask = new PingTask();
            currentTask.execute();
        }
    }

    public interface PingListener {

        void onPingError(int type, String message, Bundle options);

        void onBlackouts(ArrayList<? extends Mask> newMasks);
    }

    /**
     * Ping task issues ping in background and schedules a new after response.
     */
    private class PingTask extends AsyncTask<Void, PingResponse> {

        /**
         * Copies of the scheduler's fields taken in onPreExecute, so a stop or restart during the
         * request does not change what this task sends.
         */
        private long position;
        private Content content;
        private int channelId;
        private ChannelKind channelKind;
        private long startedAt;
        private long requestTime;
        private long responseTime;
        private Object subject;

        private void rescheduleRetry() {

            if (!retryPending) {
                // Waits for the token expiry minus the last round trip. Example: expiry 30000 ms
                // and a 2000 ms request give 28000 ms. retryPending keeps later failures from
                // posting again until the next ping runs.
                postPing(SessionConfig.getPingRetryMargin() - (responseTime - requestTime));
                retryPending = true;
            }
        }

        /**
         * Reports the error and clears retryPending but schedules nothing, so pings stop until run
         * or start is called again.
         */
        private void reportError(PingResponse response) {

            retryPending = false;
            listener.onPingError(response.getErrorType(), response.getError().getMessage(), null);
        }

        @Override
        public PingResponse doInBackground(Void... params) {

            requestTime = 0;
            responseTime = 0;
            boolean mustUpdatePosition;
            long positionDelay;

            // Positions are saved only with the PLAYBACK_POSITIONS feature; otherwise the ping
            // carries no position update.
            if (SessionConfig.isFeatureEnabled(Feature.PLAYBACK_POSITIONS)) {

                if (content != null) {

                    // Live VOD content still saves its position but does not ask the server to
                    // update it.
                    mustUpdatePosition = !(content instanceof VodContent && ((VodContent) content).isLive());
                    positionDelay = PlayPositionRepository.saveContentPosition(content, position);

                } else if (position == 0) {

                    // Live playback (position 0) is saved only after the minimum time since start;
                    // shorter sessions send no position.
                    if ((System.currentTimeMillis() - startedAt) < SessionConfig.getMinSavedPosition()) {

                        positionDelay = 0;
                        mustUpdatePosition = false;

                    } else {

                        PlayPositionRepository.savePltvPosition(channelId, 0);
                        positionDelay = 0;
                        mustUpdatePosition = true;
                    }

                } else {

                    // For timeshift, position is a wall-clock time, so the saved value is how far
                    // behind now it is: a position 60000 ms before now saves 60000.
                    positionDelay = (System.currentTimeMillis() - position);
                    PlayPositionRepository.savePltvPosition(channelId, positionDelay);
                    mustUpdatePosition = true;
                }

            } else {

                positionDelay = 0;
                mustUpdatePosition = false;
            }

            final int id = content != null ? content.getId() : channelId;
            // Uses the content's own type, else RADIO for radio channels, LIVE at position 0 and
            // PLTV otherwise.
            final StreamType type = content != null ? content.getContentType() : (channelKind == ChannelKind.RADIO ? StreamType.RADIO : position == 0 ? StreamType.LIVE : StreamType.PLTV);

            final boolean shouldMarkActiveView = CurrentlyPlaying.shouldMarkAsActivelyWatched(subject);

            // Checked after the position work so a canceled task skips the network call.
            if (isCanceled()) {

                return null;
            }

            // Set just before the call; with responseTime it gives the round trip that
            // rescheduleRetry subtracts.
            requestTime = System.currentTimeMillis();

            return ApiClient.ping(id, type, position, mustUpdatePosition, positionDelay, shouldMarkActiveView);
        }

        @Override
        public void onPostExecute(PingResponse response) {

            responseTime = System.currentTimeMillis();

            if (response != null) {

                // Blackouts are forwarded for every response, error or not.
                listener.onBlackouts(response.getBlackouts());

                switch (response.getErrorType()) {

                    case 0:

                        // Bookmarks refresh for non-radio channels using the player's position
                        // now, not the snapshot, before the next regular ping is posted.
                        if (channelKind != ChannelKind.RADIO) {

                            final PlayerController player = PlayerController.getInstance();
                            EpgCache.updateBookmarks(channelId, player.getCurrentPosition(), 3, 3, response.getBookmarks());
                        }

                        retryPending = false;
                        scheduleNextPing();
                        break;

                    // Error type 8 takes the retry path instead of being reported.
                    case 8:

                        rescheduleRetry();
                        break;

                    default:

                        reportError(response);
                        break;
                }

            } else {

                // Request failed: retry later without showing an error.
                rescheduleRetry();
            }
        }

        @Override
        public void onPreExecute() {

            // Runs before the background work; subject is the content or, for channels, the
            // current EPG entry, and decides whether the ping marks active viewing.
            final PlayerController player = PlayerController.getInstance();
            content = PingScheduler.this.content;
            channelId = PingScheduler.this.channelId;
            channelKind = PingScheduler.this.channelKind;
            startedAt = PingScheduler.this.startedAt;
            position = player.getPlaybackPosition();

            if (content != null) {

                subject = content;

            } else {

                subject = player.getCurrentEpg();
            }
        }
    }
}
