/*
 * Decides when the next show of a channel with VOD content should load, and fetches it from the
 * server. onStreamReset stores the next show's timestamp and due time, and sets a fallback timer
 * in case the end of playback is never reported. When playback ends, or the fallback fires while
 * nothing plays, startNextContentIfDue fetches at once, waits on liveHandler, or seeks and then
 * fetches. The background fetch passes its result to the listener and back into onStreamReset,
 * which closes the loop. Each entry point calls cancelScheduled first, so earlier timers and an
 * active fetch are dropped.
 */
package tv.perception.android.player;

import android.os.Bundle;
import android.os.Handler;

import app.async.AsyncTask;
import app.language.selection.StreamTrackSelector;
import app.model3.ChannelKind;
import app.model3.StreamType;
import app.session.PlayPositionRepository;
import app.session.SessionConfig;
import app.util2.DateTimeText;
import app.util2.FileLogger;

import tv.perception.android.App;
import tv.perception.android.model.ApiSavePosition;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.UrlResponse;

public class NextContentScheduler {

    /**
     * Runs startRunnable, both for the wait before a live show and for the PLTV retry after a
     * stale server answer.
     */
    private Handler liveHandler = new Handler();
    /**
     * Runs only fallbackRunnable, so clearing it never touches a pending start.
     */
    private Handler fallbackHandler = new Handler();
    private PlayerController player;
    private ChannelListener listener;
    private FetchNextContentTask fetchTask;
    /**
     * Zero means no next show is known. Otherwise it is sent to the server as the show to load and
     * compared with the show the server returns.
     */
    private long nextShowTimestamp;
    /**
     * Epoch millis at which the next show is due. The LIVE path compares it with the wall clock,
     * and the PLTV path compares it with the player position.
     */
    private long nextStartTime;

    public NextContentScheduler(PlayerController player, ChannelListener listener) {
        this.player = player;
        this.listener = listener;
    }

    private class FetchNextContentTask extends AsyncTask<Void, UrlResponse> {

        @Override
        public UrlResponse doInBackground(Void... voids) {
            StreamType type = player.getStreamType();
            int contentId = player.getCurrentContentId();
            // Builds the save position from the current playback position, so the server gets the
            // progress along with the request for the next show.
            ApiSavePosition pos = PlayPositionRepository.createSavePosition(player.getCurrentPosition(), type, contentId, null);
            return ApiClient.getChannelUrl(type, ChannelKind.VOD, contentId, nextShowTimestamp, pos, null, player.isMinimized(), StreamTrackSelector.getSelectedAudioTrackPid(player));
        }

        @Override
        public void onPostExecute(final UrlResponse data) {
            if (data == null) {
                return;
            }
            if (data.getErrorType() == 0) {
                // For PLTV, a non-zero next timestamp that is not after the requested one means
                // the server is still on an older show. For example, duration 600000 and start
                // offset 150000 give a retry after 450000 ms.
                if (player.getStreamType() == StreamType.PLTV && data.getNextShowTimestamp() <= nextShowTimestamp && data.getNextShowTimestamp() != 0) {
                    // The server returned a show that is not newer than the requested one,
                    // so try again after its remaining duration

                    long waitTime = data.getDuration() - data.getStartOffset();
                    FileLogger.log("[VOD CHANNEL]  wrong time: Loop for: " + waitTime / 1000 + " seconds.");
                    FileLogger.log("[VOD CHANNEL] wrong time: server time " + DateTimeText.formatTimeWithSeconds(SessionConfig.getServerNowMillis()));
                    FileLogger.log("[VOD CHANNEL] wrong time: device time " + DateTimeText.formatTimeWithSeconds(System.currentTimeMillis()));
                    FileLogger.log("[VOD CHANNEL] wrong time: device playback time " + DateTimeText.formatTimeWithSeconds(player.getCurrentPosition()));
                    FileLogger.log("[VOD CHANNEL] wrong time: device show ID " + DateTimeText.formatTimeWithSeconds(nextShowTimestamp));
                    FileLogger.log("[VOD CHANNEL] wrong time: server play Show ID " + DateTimeText.formatTimeWithSeconds(data.getNextShowTimestamp() - data.getDuration()));
                    FileLogger.log("[VOD CHANNEL] wrong time: server next Show ID " + DateTimeText.formatTimeWithSeconds(data.getNextShowTimestamp()));
                    FileLogger.log("[VOD CHANNEL] wrong time: start offset " + data.getStartOffset() + " of duration: " + data.getDuration());

                    // Only the retry is posted here. No fallback is set and the scheduled fields
                    // stay unchanged until a good answer arrives.
                    liveHandler.postDelayed(startRunnable, waitTime); // Try again after the correct time

                } else {
                    FileLogger.log("[VOD CHANNEL] channel: playing timestamp " + DateTimeText.formatTimeWithSeconds(data.getNextShowTimestamp() - data.getDuration()) + " from position " + data.getStartOffset() / 1000);
                    listener.onChannelLoaded(data);
                    // Passes the due time of this show, not the arrival time of the response, so
                    // the next due time chains from the schedule. For example, due 10:00:00 with
                    // duration 30 min and offset 0 gives 10:30:00.
                    onStreamReset(nextStartTime, data);
                }
            }
            // A null response already returned above, so only real server errors reach the
            // listener.
            if (data.getErrorType() != 0) {
                listener.onError(data.getErrorType(), data.getError().getMessage(), null);
            }
        }

    }

    private Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            fetchNextContent();
        }
    };

    private void fetchNextContent() {
        cancelScheduled();
        fetchTask = new FetchNextContentTask();
        fetchTask.execute();
    }

    public void cancelScheduled() {
        liveHandler.removeCallbacks(startRunnable);
        fallbackHandler.removeCallbacks(fallbackRunnable);
        fallbackScheduled = false;
        // The task is cleared only while it is active. A finished task stays referenced until the
        // next fetch replaces it.
        if (fetchTask != null && fetchTask.isActive()) {
            fetchTask.cancel();
            fetchTask = null;
        }
    }

    /**
     * Clears any pending timers first, so a repeated call does not stack extra starts.
     */
    public void startNextContentIfDue() {
        cancelScheduled();
        if (nextShowTimestamp == 0) {
            FileLogger.log("[VOD CHANNEL] content ended but there is no next content.");
        } else if (player.getStreamType() == StreamType.LIVE) {
            // Already late means fetch now. Otherwise the fetch waits for the remaining gap, for
            // example 10:30:00 minus 10:29:40 gives 20000 ms.
            if (System.currentTimeMillis() >= nextStartTime) {
                FileLogger.log("[VOD CHANNEL] Start next content, late for " + ((System.currentTimeMillis() - nextStartTime) / 1000) + " seconds.");
                fetchNextContent();
            } else {
                FileLogger.log("[VOD CHANNEL] Waiting before starting next content: " + ((nextStartTime - System.currentTimeMillis()) / 1000) + " seconds.");
                liveHandler.postDelayed(startRunnable, nextStartTime - System.currentTimeMillis());
            }
        } else if (player.getStreamType() == StreamType.PLTV) {
            // Both branches only log differently. The seek and the fetch below run either way.
            if (player.getCurrentPosition() > nextStartTime) {
                FileLogger.log("[VOD CHANNEL] Starting next content and fixing play time to: " + nextStartTime + " (" + DateTimeText.formatTimeWithSeconds(nextStartTime) + ")");
            } else {
                FileLogger.log("[VOD CHANNEL] Go to next content, skip " + ((nextStartTime - player.getCurrentPosition()) / 1000) + " seconds.");
            }
            // Passes the wall-clock time elapsed since nextStartTime to seekTo, then fetches the
            // next show. Stream types other than LIVE and PLTV do nothing here.
            player.seekTo(System.currentTimeMillis() - nextStartTime, false, false);

            fetchNextContent();
        }
    }

    private Runnable fallbackRunnable = new Runnable() { // Fallback timer for the next VOD channel show
        @Override
        public void run() {
            // Cleared first so that a later playback end can trigger the start again.
            fallbackScheduled = false;

            // If playback is ongoing wait for playback
            if (player != null && player.isCastingOrPlaying()) {
                FileLogger.log("[VOD CHANNEL] It's time for next show but previous is stil playing.");
            } else {
                FileLogger.log("[VOD CHANNEL] It's time for next show, previous was not playing.");
                startNextContentIfDue();
            }
        }
    };

    /**
     * True while the fallback timer is pending. During that time onPlaybackEnded does nothing, and
     * the timer decides.
     */
    private boolean fallbackScheduled = false;

    public void onPlaybackEnded() {
        if (!fallbackScheduled) {
            startNextContentIfDue();
        }
    }

    /**
     * requestTime is the moment the current show was requested. The remaining duration of the show
     * is added to it to get the next due time.
     */
    public void onStreamReset(long requestTime, UrlResponse data) {
        cancelScheduled();
        if (data == null) {
            // A null response forgets the schedule, so a later playback end only logs that there
            // is no next content.
            nextShowTimestamp = 0;
            nextStartTime = 0;
        } else {
            long waitTime = data.getDuration() - data.getStartOffset();
            // A zero next timestamp leaves both fields at their old values, and the fallback below
            // uses whatever nextStartTime already holds.
            if (data.getNextShowTimestamp() != 0) {
                nextShowTimestamp = data.getNextShowTimestamp();
                nextStartTime = requestTime + waitTime;
            }
            FileLogger.log("[VOD CHANNEL] reset after new stream, device time: " + SessionConfig.getClockOffset() / 1000 + "s");
            FileLogger.log("[VOD CHANNEL] start offset: " + data.getStartOffset() + " of duration: " + data.getDuration());
            FileLogger.log("[VOD CHANNEL] previous requestTime: " + requestTime + " (" + DateTimeText.formatTimeWithSeconds(requestTime) + ")");
            FileLogger.log("[VOD CHANNEL] next requestTime: " + nextStartTime + " (" + DateTimeText.formatTimeWithSeconds(nextStartTime) + ")");
            FileLogger.log("[VOD CHANNEL] next playTimestamp: " + nextShowTimestamp + " (" + DateTimeText.formatTimeWithSeconds(nextShowTimestamp) + ")");

            // The fallback delay counts the remaining duration from now, not from requestTime.
            if (nextStartTime > 0) {
                // Fallback in case the end of playback is not reported
                fallbackHandler.postDelayed(fallbackRunnable, waitTime);
                fallbackScheduled = true;
                FileLogger.log("[VOD CHANNEL] playback ended fallback handler set after: " + DateTimeText.formatElapsedClock(waitTime, App.getAppContext()));
            }
        }
    }

    public interface ChannelListener {
        void onError(int error, String text, Bundle extraInfo);

        void onChannelLoaded(UrlResponse data);
    }

}
