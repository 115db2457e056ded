/*
 * Keeps one static record of the item being played (a VOD item, a PVR recording or an EPG
 * programme) with the time it started, and decides at most once per item whether its playback
 * counts as actively watched. setCurrentlyPlaying and updateFromPlayer replace the record only
 * when the item really differs, which restarts the clock and clears the marked flag and the
 * interaction time. trackUserInteraction stamps the interaction time while a record exists.
 * shouldMarkAsActivelyWatched reads this shared state and sets the marked flag on success, so
 * later calls for the same item return false.
 */
package app.audio;

import java.util.concurrent.TimeUnit;

import hi.DetailItem;
import app.util2.FileLogger;

import tv.perception.android.model.Content;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.player.PlayerController;

/**
 * Tracks the currently playing content and whether it was actively watched.
 */
public class CurrentlyPlaying {

    /**
     * A zero here means no interaction since the current item started, so the EPG check in
     * shouldMarkAsActivelyWatched compares the start time against the epoch and fails.
     */
    private static long lastInteractionTime; // reset to 0 whenever new content starts playing
    /**
     * Null until something plays and again after clear(); getOrCreateCurrent creates it on demand.
     */
    private static PlayingContent current;

    /**
     * Package-private; PlayingContent.setContent calls it to zero the interaction time whenever
     * content changes.
     */
    static void setLastInteractionTime(long lastInteractionTime) {
        CurrentlyPlaying.lastInteractionTime = lastInteractionTime;
    }

    public static void clear() {
        FileLogger.log("[CURRENTLY_PLAYING] clear");
        current = null;
    }

    private static PlayingContent getOrCreateCurrent() {
        // A fresh record has null content, so every type check in setCurrentlyPlaying fails and
        // the first item is always treated as new.
        if (current == null) {
            // Not currently playing anything?
            current = new PlayingContent();
        }
        return current;
    }


    /**
     * Sets the content and start time, when starting or zapping
     */
    public static void setCurrentlyPlaying(Object playing) {
        if (playing == null) {
            clear();
            return;
        }

        PlayingContent current = getOrCreateCurrent();

        // see if this matches the current
        boolean newContent = true;
        // Only same-type pairs are compared, so any other pairing, such as null content or a VOD
        // item following a PVR recording, leaves newContent true and restarts tracking.
        if ((current.getContent() instanceof VodContent && playing instanceof VodContent) || (current.getContent() instanceof PvrRecording && playing instanceof PvrRecording)) {
            // id checks
            if (((Content) current.getContent()).getId() != ((Content) playing).getId()) {
                newContent = true; // content changed
            } else {
                newContent = false;
            }
        } else if ((current.getContent() instanceof Epg && playing instanceof Epg)) {
            // time checks
            Epg newEpg = (Epg) playing;
            Epg currEpg = (Epg) current.getContent();
            // Two EPG entries count as the same programme only when channel, start and end all
            // match, so a re-fetched copy of the same programme does not restart the clock.
            if (currEpg.getChannelId() != newEpg.getChannelId() || currEpg.getStart() != newEpg.getStart() || currEpg.getEnd() != newEpg.getEnd()) {
                newContent = true; // epg or channel changed
            } else {
                newContent = false;
            }
        }

        if (newContent) {
            // The existing record is reused, so this resets its start time and marked flag as well
            // as the shared interaction time.
            PlayingContent.setContentOf(current, playing);
        }
    }

    public static void updateFromPlayer(PlayerController player) {
        if (player == null) {
            CurrentlyPlaying.setCurrentlyPlaying(null);
            return;
        }
        DetailItem content = player.getContentOrNull();
        // In linear mode the EPG programme is tracked instead of the content item, so a programme
        // boundary on the same channel counts as new content.
        setCurrentlyPlaying(player.isLinearMode() ? player.getCurrentEpg() : content);
    }

    /**
     * Returns true if the playing object is same as the started one (no zapping happened),
     * and if the user is currently active in UI
     */
    public static boolean shouldMarkAsActivelyWatched(Object playing) {
        // The start time is zero only for a record that never received content.
        if (current == null || current.getStartTime() == 0) {
            FileLogger.log("[CURRENTLY_PLAYING] shouldMarkContentAsActivelyWatched = FALSE -> null or not yet started");
            return false;
        } else if (current.isMarked()) {
            FileLogger.log("[CURRENTLY_PLAYING] shouldMarkContentAsActivelyWatched = FALSE -> already marked as watched");
            return false;
        } else if (System.currentTimeMillis() - current.getStartTime() < TimeUnit.MINUTES.toMillis(5) && PlayingContent.getContentDuration(current) > TimeUnit.MINUTES.toMillis(6)) {
            FileLogger.log("[CURRENTLY_PLAYING] shouldMarkContentAsActivelyWatched = FALSE -> less than 5min playback for content longer than 6min");
            return false; // too soon and content is >6min
        } else if ((current.getContent() instanceof PvrRecording && playing instanceof PvrRecording) || (current.getContent() instanceof VodContent && playing instanceof VodContent)) {
            // A different id falls through to the final false without marking.
            if (((Content) current.getContent()).getId() == ((Content) playing).getId()) {
                current.setMarked(true);
                FileLogger.log("[CURRENTLY_PLAYING] shouldMarkContentAsActivelyWatched = TRUE -> Vod or PVR matches and not yet marked");
                return true; //no zapping happened so mark as active view
            }
        } else {
            // epg cases
            if (playing instanceof Epg && current.getContent() instanceof Epg) {
                Epg newEpg = (Epg) playing;
                Epg currEpg = (Epg) current.getContent();

                // if same channel and the last user interaction is not older than 15min before playback start, mark as active view
                if (newEpg.getChannelId() == currEpg.getChannelId() && current.getStartTime() - lastInteractionTime <= TimeUnit.MINUTES.toMillis(15)) {
                    current.setMarked(true);
                    FileLogger.log("[CURRENTLY_PLAYING] shouldMarkContentAsActivelyWatched = TRUE -> EPG matches and not yet marked");
                    return true;
                }
            }
        }

        FileLogger.log("[CURRENTLY_PLAYING] shouldMarkContentAsActivelyWatched = FALSE -> nothing matches");
        return false;
    }

    /**
     * Tracks the last interaction time
     */
    public static void trackUserInteraction() {
        // Interactions made while nothing is recorded are dropped.
        if (current != null) {
            FileLogger.log("[CURRENTLY_PLAYING] track user interaction");
            lastInteractionTime = System.currentTimeMillis();
        }
    }

    /**
     * Mutable state for one item: the content, the wall-clock time it was set, and whether it has
     * already been reported as watched.
     */
    private static class PlayingContent{
        private Object content = null;
        private long startTime = 0;
        private boolean marked;


        static long getContentDuration(PlayingContent playingContent) {
            return playingContent.readDuration();
        }

        static void setContentOf(PlayingContent playingContent, Object content) {
            playingContent.setContent(content);
        }

        /**
         * Any content that is neither a Content nor an Epg reads as 0, which never blocks the
         * 5-minute check.
         */
        private long readDuration() {
            if (content instanceof Content) {
                return ((Content) content).getDuration();
            } else if (content instanceof Epg) {
                return ((Epg) content).getDuration();
            }
            return 0;
        }

        private void setContent(Object content) {
            FileLogger.log("[CURRENTLY_PLAYING] setCurrentlyPlaying->new content");
            this.content = content;
            startTime = System.currentTimeMillis();
            setLastInteractionTime(0);
            marked = false;
        }

        public Object getContent() {
            return content;
        }

        public long getStartTime() {
            return startTime;
        }

        public boolean isMarked() {
            return marked;
        }

        public void setMarked(boolean marked) {
            this.marked = marked;
        }
    }

}
