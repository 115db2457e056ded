package app.audio;

import app.session.SessionConfig;

import tv.perception.android.player.PlayerController;

/**
 * Adjusts times close to the given start time by the player's buffer delay
 */
public class TimeCorrection {

    /**
     * Position adjustment when timeshifting to playback starting from EPG
     *
     * @param currentTime reference time
     * @param epgStartTime EPG start time
     * @return start time for timeshifting
     */
    public static long addBufferDelay(double currentTime, long epgStartTime) {
        long buffer = PlayerController.getInstance().getAnalytics().getBufferDelay();

        double maxTime = SessionConfig.getDelayInterpolationInterval();
        double elapsed = currentTime - epgStartTime;
        if (elapsed < maxTime) {
            double bufferTime = buffer;
            double multiplier = bufferTime / (maxTime - bufferTime);
            // Adds buffer * (maxTime - elapsed) / (maxTime - buffer), which shrinks to 0 as
            // elapsed reaches maxTime. Example: maxTime 60000, buffer 10000, elapsed 30000 gives
            // +6000.
            epgStartTime += Math.round(-elapsed * multiplier + (1.0 + multiplier) * bufferTime);
        }

        return epgStartTime;
    }

    /**
     * Position adjustment when timeshifting to playback starting from EPG
     * This method uses current time
     *
     * @param epgStartTime EPG start time
     * @return start time for timeshifting
     */
    public static long addBufferDelayNow(long epgStartTime) {
        return addBufferDelay(System.currentTimeMillis(), epgStartTime);
    }


    public static long removeBufferDelay(double currentTime, long epgStartTime) {
        long buffer = PlayerController.getInstance().getAnalytics().getBufferDelay();

        double maxTime = SessionConfig.getDelayInterpolationInterval();
        double elapsed = currentTime - epgStartTime;
        // the closer to the start time, the larger the part of the buffer that is removed
        return elapsed < maxTime ? epgStartTime - Math.round((1.0 - elapsed / maxTime) * buffer) : epgStartTime;
    }

    public static long removeBufferDelayNow(long epgStartTime) {
        return removeBufferDelay(System.currentTimeMillis(), epgStartTime);
    }
}
