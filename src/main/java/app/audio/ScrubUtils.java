package app.audio;

import app.util2.DeviceUtils;

import tv.perception.android.App;
import tv.perception.clients.mobile.android.R;

/**
 * Speeds and labels depend on the finger's distance from the seek bar, in bands of 80, 160 and 240
 * dp on phones or 60, 120 and 180 dp on tablets.
 */
public class ScrubUtils {

    /**
     * Raises the scrub speed to a minimum that depends on how far the user is
     * dragging their finger from the seek bar.
     */
    public static double clampScrubSpeed(float distancePx, double speed) {
        if (distancePx < App.dpToPx(DeviceUtils.isTablet(App.getAppContext()) ? 60.0F : 80.0F)) {
            return Math.max(1, speed);
        } else if (distancePx < App.dpToPx(DeviceUtils.isTablet(App.getAppContext()) ? 120.0F : 160.0F)) {
            return Math.max(0.5, speed);
        } else if (distancePx < App.dpToPx(DeviceUtils.isTablet(App.getAppContext()) ? 180.0F : 240.0F)) {
            return Math.max(0.25, speed);
        } else {
            return speed;
        }
    }

    /**
     * Gets the label to show when scrubbing based on how far the user is dragging their finger
     * from the seek bar.
     */
    public static int getScrubSpeedLabel(float distancePx, double desiredSpeed, double clampedSpeed) {
        if (distancePx < App.dpToPx(DeviceUtils.isTablet(App.getAppContext()) ? 60.0F : 80.0F)) {
            return R.string.ScrubbingHighSpeed;
        } else if  (desiredSpeed < clampedSpeed) {
            if (clampedSpeed >= 0.5) {
                return R.string.ScrubbingHalfSpeed;
            } else if (clampedSpeed >= 0.25) {
                return R.string.ScrubbingQuarterSpeed;
            }
        }
        return R.string.ScrubbingFineSpeed;
    }

    /**
     * True when the finger is beyond the high speed zone and the speed is below a quarter
     * or not above the rate.
     */
    public static boolean isFineScrubbing(double speed, double rate, float distancePx) {
        return (speed < 0.25 || rate >= speed) && distancePx > App.dpToPx(DeviceUtils.isTablet(App.getAppContext()) ? 60.0F : 80.0F);
    }
}
