/*
 * Tracks timed masks (blackouts and content restrictions) against the player's position and tells
 * a callback when one should be shown or removed. Every entry point that changes the mask list or
 * the playback state ends in handleSituation. It finds the mask covering the position, shows it
 * through scheduleMask and showMask, and posts rescheduleTask for when that mask ends or the next
 * one begins. maskStart is the shared state: a nonzero wall-clock time while a mask is shown and
 * zero otherwise. It drives isMasked, the elapsed time reported on removal and the branch
 * handleSituation takes.
 */
package tv.perception.android.player;

import android.os.Handler;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import app.model3.StreamType;
import app.util2.FileLogger;
import tv.perception.android.App;
import tv.perception.android.model.Blackout;
import tv.perception.android.model.ContentRestriction;
import tv.perception.android.model.Mask;
import tv.perception.android.restrictions.RestrictedService;

public class MaskManager {

    /**
     * Receives show and remove events; onMaskRemoved gets how many milliseconds the mask was up.
     */
    private final MaskCallback callback;
    /**
     * Masks checked on each evaluation; rescheduleTask passes this same list to handleSituation,
     * so replacing its contents changes what the next scheduled check sees.
     */
    private final ArrayList<Mask> masks = new ArrayList<>();
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this manager; clear, resetForNewPlayback, afterPing and resumeFromPause remove pending
     * checks before re-evaluating, so only one check is queued.
     */
    private final Handler handler = new Handler();
    /**
     * Message of the last blackout shown, kept so onActivityResumed can send it again.
     */
    private String blackoutMessage;
    /**
     * Type of the last mask shown, replayed by onActivityResumed.
     */
    private MaskType shownMaskType = MaskType.BLACKOUT;
    /**
     * Re-runs the check at the time scheduleMask or the next-mask search asked for; it never
     * counts as a stream start.
     */
    private final Runnable rescheduleTask = new Runnable() {

        @Override
        public void run() {

            handleSituation(masks, false);
        }
    };
    /**
     * System.currentTimeMillis() when the current mask was first shown, 0 when nothing is shown.
     */
    private long maskStart;

    /**
     * Creates manager that reports mask changes to the given callback
     */
    public MaskManager(MaskCallback callback) {

        this.callback = callback;
    }

    /**
     * Returns the start of the first mask, in list order, that begins strictly inside the current
     * mask and still ends after the position, so the current mask is re-checked when that one
     * takes over. Example: current 100..500, another 300..700, position 200 gives 300; null when
     * there is no current mask or no such mask.
     */
    private Long findOverlappingStart(final ArrayList<Mask> masks, final Mask currentMask, final long compareWithTime) {

        if (currentMask != null) {

            for (final Mask mask : masks) {

                if ((currentMask.getStartTime() < mask.getStartTime() && mask.getStartTime() < currentMask.getEndTime() && compareWithTime < mask.getEndTime())) {

                    return mask.getStartTime();
                }
            }
        }

        return null;
    }

    /**
     * startOfStream is true from clear and resetForNewPlayback; it blocks the end-of-recording
     * removal and lets a shown mask be dropped without an onMaskRemoved call.
     */
    private void handleSituation(final ArrayList<Mask> masks, final boolean startOfStream) {

        final PlayerController player = PlayerController.getInstance();
        final boolean isRecording = player.getContentType2() == StreamType.PVR;
        final long compareWithTime = player.getCurrentPosition();

        FileLogger.logInfo("[MASK] handleSituation startOfStream:" + startOfStream + " isRecording:" + isRecording + " compareWithTime:" + compareWithTime + " getCurrentTime:" + player.getCurrentPosition() + " getContentDuration:" + player.getDuration() + " startOfStream:" + startOfStream);

        // Hide mask for record when index reaches and of recorded content
        if (isRecording && (player.getCurrentPosition() >= player.getDuration() && !startOfStream)) {

            // Reports removal even when no mask was shown, in which case elapsed is 0.
            long elapsed = getElapsedSinceMask();
            maskStart = 0;
            callback.onMaskRemoved(elapsed);
            return;
        }

        // Schedule to remove the mask when its time is over
        Mask currentMask = null;

        // The loop does not stop at a match, so among overlapping masks the last covering one in
        // list order wins; start is inclusive and end exclusive, so 1000..2000 covers 1000 but not
        // 2000.
        for (final Mask mask : masks) {

            FileLogger.logInfo("[MASK] handleSituation mask getStartTime:" + mask.getStartTime() + " compareWithTime:" + compareWithTime + " mask getEndTime():" + mask.getEndTime() + " compareWithTime:" + compareWithTime + " in middle:" + (mask.getStartTime() <= compareWithTime && mask.getEndTime() > compareWithTime) + " mask:" + mask);

            if (mask.getStartTime() <= compareWithTime && mask.getEndTime() > compareWithTime) {

                FileLogger.logInfo("[MASK] handleSituation display mask:" + mask + " class:" + mask.getClass());
                currentMask = mask;
            }
        }

        boolean isOnRestrictedContent = isOnProtectedContent(masks, compareWithTime);
        FileLogger.logInfo("[MASK] isOnRestrictedContent:" + isOnRestrictedContent + " player isLocked:" + player.isLockedContent() + " player isRestricted:" + player.isRestrictedContent() + " player isProtected:" + player.isProtectedContent());

        // A protected restriction at the position cancels RestrictedService; otherwise the service
        // is scheduled unless the player reports the content as protected.
        if (isOnRestrictedContent) {

            RestrictedService.cancelService(App.getAppContext());

        } else if (!player.isProtectedContent()) {

            RestrictedService.scheduleService(App.getAppContext());
        }

        Long overlappingMaskStart = findOverlappingStart(masks, currentMask, compareWithTime);
        FileLogger.logInfo("[MASK] handleSituation display currentMask:" + (currentMask != null ? currentMask.getClass() : currentMask) + " overlapEndTime:" + overlappingMaskStart);

        // On a stream start with no mask at the new position the old mask is forgotten without a
        // removal callback.
        if (startOfStream && maskStart != 0 && currentMask == null) {

            FileLogger.logInfo("[MASK] Start of stream from mask to no mask.");
            maskStart = 0;
        }

        FileLogger.logInfo("[MASK] handleSituation inMaskFrom:" + maskStart);

        // Already masked: remove when the position has left every mask, otherwise show again and
        // reschedule while keeping the original maskStart so elapsed time keeps counting.
        if (maskStart != 0) {

            if (currentMask == null) {

                FileLogger.logInfo("[MASK] hiding...");

                // Stop mask scheduling when there is no mask
                long elapsed = getElapsedSinceMask();
                maskStart = 0;
                callback.onMaskRemoved(elapsed);

            } else {

                scheduleMask(currentMask, overlappingMaskStart, compareWithTime, player, isRecording, false, false);
            }

        } else {

            if (currentMask != null) {

                // Not masked yet: scheduleNextTask true makes scheduleMask stamp maskStart.
                scheduleMask(currentMask, overlappingMaskStart, compareWithTime, player, isRecording, startOfStream, true);

            } else {

                // Don't start timer if we are on the middle of mask, find next mask and schedule for it.
                Mask nextMask = null;
                for (final Mask mask : masks) {

                    // Takes the earliest mask that starts at or after now, whatever the list order.
                    if (mask.getStartTime() >= compareWithTime && (nextMask == null || mask.getStartTime() < nextMask.getStartTime())) {

                        nextMask = mask;
                    }
                }

                // With no later mask nothing is posted, and checks resume only when another entry
                // point runs.
                if (nextMask != null) {

                    final long delay = Math.max(0, nextMask.getStartTime() - compareWithTime);
                    FileLogger.logInfo("[MASK] putting next to schedule after " + (delay / 1000) + " seconds.");
                    handler.postDelayed(rescheduleTask, delay);
                }

                maskStart = 0;
            }
        }
    }

    /**
     * Shows the mask and posts the next check for its end, or for the start of an overlapping
     * mask. For recordings the end is capped at the content duration: end 5000, duration 4000,
     * position 1000 give 3000 ms. resetForNewPlayback stretches recorded masks to Long.MAX_VALUE,
     * so those end at the duration.
     */
    private void scheduleMask(final Mask currentMask, final Long overlappingMaskStart, final long compareWithTime, final PlayerController player, final boolean isRecording, final boolean startOfStream, final boolean scheduleNextTask) {

        final long maskEndTime = overlappingMaskStart != null ? overlappingMaskStart : currentMask.getEndTime();

        long delay;

        if (isRecording) {

            delay = Math.min(maskEndTime, player.getDuration()) - compareWithTime;

        } else if (maskEndTime > compareWithTime) {

            delay = maskEndTime - compareWithTime;

        } else if (compareWithTime > maskEndTime) {

            delay = compareWithTime - maskEndTime;

        } else {

            delay = 0;
        }

        FileLogger.logInfo("[MASK] " + (scheduleNextTask ? " will be removed" : " resched.") + " after:" + (delay / 1000) + " seconds. maskEndTIme:" + maskEndTime + " compareWithTime:" + compareWithTime);

        // A zero or negative delay shows nothing and posts nothing, leaving maskStart as it was.
        if (delay > 0) {

            // Only the first show of a mask stamps the time; later shows keep the earlier one.
            maskStart = scheduleNextTask ? System.currentTimeMillis() : maskStart;
            showMask(currentMask, startOfStream);
            handler.postDelayed(rescheduleTask, delay);
        }
    }

    /**
     * Returns the protection flag of the first ContentRestriction covering the time, ignoring
     * other mask types, and false when none covers it.
     */
    private boolean isOnProtectedContent(final ArrayList<Mask> masks, final long currentTime) {

        for (final Mask mask : masks) {

            if (mask.getStartTime() <= currentTime && mask.getEndTime() > currentTime && mask instanceof ContentRestriction) {

                return ((ContentRestriction) mask).isProtected();
            }
        }

        return false;
    }

    /**
     * Only Blackout and ContentRestriction reach the callback; any other Mask subclass is passed
     * over.
     */
    private void showMask(final Mask currentMask, final boolean startOfStream) {

        FileLogger.logInfo("[MASK] currentMask:" + currentMask + " startOfStream:" + startOfStream);

        if (currentMask instanceof Blackout) {

            blackoutMessage = ((Blackout) currentMask).getMessage();
            shownMaskType = MaskType.BLACKOUT;
            callback.onMaskShown(MaskManager.MaskType.BLACKOUT, blackoutMessage, startOfStream);

        } else if (currentMask instanceof ContentRestriction) {

            FileLogger.logInfo("[MASK] currentMask:" + currentMask.isRestricted());

            // A restriction that is not restricted clears maskStart, so isMasked turns false
            // although scheduleMask still posts its check.
            if (currentMask.isRestricted()) {

                shownMaskType = MaskType.RESTRICTED_CONTENT;
                callback.onMaskShown(MaskManager.MaskType.RESTRICTED_CONTENT, blackoutMessage, startOfStream);

            } else {

                maskStart = 0;
            }
        }
    }

    /**
     * Cancels current schedule and clears mask manager
     */
    public void clear() {

        FileLogger.logInfo("[MASK] clear requested");
        // maskStart is zeroed before the re-check, so clearing never fires onMaskRemoved; with an
        // empty list the re-check only updates RestrictedService scheduling.
        maskStart = 0;
        handler.removeCallbacks(rescheduleTask);
        masks.clear();
        handleSituation(masks, true);
    }

    /**
     * Milliseconds since maskStart, or 0 when nothing is shown.
     */
    public long getElapsedSinceMask() {

        return maskStart != 0 ? System.currentTimeMillis() - maskStart : 0;
    }

    /**
     * Removes the current mask and resets the manager.
     */
    public boolean resetForNewPlayback(final StreamType type, @Nullable final ArrayList<? extends Mask> newMasks) {

        FileLogger.logInfo("[MASK] resetForNewPlayback requested");
        maskStart = 0;
        handler.removeCallbacks(rescheduleTask);
        masks.clear();

        if (newMasks != null) {

            masks.addAll(newMasks);

            // Recorded masks ending at or past the content duration are stretched to
            // Long.MAX_VALUE; masks holds the same objects, so the change applies there too.
            if (type == StreamType.PVR) {

                long contDurationMillis = PlayerController.getInstance().getContentOrNull().getDuration();

                for (Mask m : newMasks) {

                    if (m.getEndTime() >= contDurationMillis) {
                        m.setEndTime(Long.MAX_VALUE);
                    }
                }
            }
        }

        handleSituation(masks, true);
        // Tells the caller whether the new playback starts under a mask.
        return maskStart != 0;
    }

    /**
     * While masked, sends the last shown type and message again with startOfStream false.
     */
    public void onActivityResumed() {

        FileLogger.logInfo("[MASK] onActivityResumed shouldBeDisplayed():" + isMasked());

        if (isMasked()) {

            callback.onMaskShown(shownMaskType, blackoutMessage, false);
        }
    }

    /**
     * Merges masks from a ping and ignores recordings. ContentRestriction entries already held are
     * kept and every other mask is replaced by newMasks. With no new masks and a mask shown, that
     * mask is removed at once; otherwise the merged list is re-checked.
     */
    public void afterPing(final StreamType type, @Nullable final ArrayList<? extends Mask> newMasks) {

        if (type == StreamType.PVR) {

            return;
        }

        handler.removeCallbacks(rescheduleTask);
        final ArrayList<Mask> restrictedContentMasks = new ArrayList<>();

        for (Mask m : masks) {

            if (m instanceof ContentRestriction) {
                restrictedContentMasks.add(m);
            }
        }

        masks.clear();
        masks.addAll(restrictedContentMasks);

        FileLogger.logInfo("[MASK] afterPing requested with masks:" + newMasks);

        if (newMasks != null) {

            masks.addAll(newMasks);
            handleSituation(masks, false);

        } else if (maskStart != 0) {

            long elapsed = getElapsedSinceMask();
            maskStart = 0;
            callback.onMaskRemoved(elapsed);

        } else {

            handleSituation(masks, false);
        }
    }

    /**
     * True from the first show of a mask until its removal.
     */
    public boolean isMasked() {

        return maskStart != 0;
    }

    /**
     * Restarts the mask clock at resume, so elapsed time reported later counts from here, then
     * drops the pending check and re-evaluates at the current position.
     */
    public void resumeFromPause() {

        if (maskStart != 0) {

            maskStart = System.currentTimeMillis();
        }

        handler.removeCallbacks(rescheduleTask);
        handleSituation(masks, false);
    }

    public enum MaskType {
        BLACKOUT,
        RESTRICTED_CONTENT
    }

    public interface MaskCallback {

        /**
         * For restricted content, message is the last blackout text held, not one from the
         * restriction.
         */
        void onMaskShown(MaskType type, String message, final boolean startOfStream);

        void onMaskRemoved(long duration);
    }
}
