package app.timeline;

import android.content.Context;
import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Helper class that can be used to animate something that starts fast and
 * eases out towards the target
 */
public class EaseAnimator {
    private boolean finished = true;
    private float value;
    private long startTime;
    private float targetValue;
    private int duration;
    private Interpolator interpolator = new DecelerateInterpolator();

    /**
     * Creates a new EaseAnimator.
     *
     * @param context
     *            current context
     */
    public EaseAnimator(Context context) {
        duration = context.getResources().getInteger(
                android.R.integer.config_shortAnimTime);
    }

    /**
     * Advances to the next animation step.
     *
     * @return true if running, false indicates that there's no more animation
     */
    public boolean advance() {
        // The value moves along the interpolated curve until duration has passed, then snaps to
        // targetValue. With a duration of 0 the first call finishes at once, with no division.
        boolean running = !finished;
        if (running) {
            long dt = SystemClock.elapsedRealtime() - startTime;

            if (dt >= duration) {
                finished = true;
                value = targetValue;
                running = false;
            } else {
                // DecelerateInterpolator gives 1 - (1 - t)^2. With a 200 ms duration and dt = 100
                // ms, t = 0.5 gives 0.75, so value is 0.75 * targetValue.
                value = targetValue
                        * interpolator.getInterpolation(dt * 1.0f / duration);
            }
        }
        return running;
    }

    /**
     * Cancels any running animation.
     */
    public void cancel() {
        // Leaves value where it is, so the animation stops at its current point rather than at the
        // target.
        finished = true;
    }

    /**
     * Gets the current value.
     *
     * @return current value
     */
    public float getValue() {
        return value;
    }

    /**
     * Starts an animation to a certain target value.
     *
     * @param targetValue
     *            the value to animate to
     */
    public void start(float targetValue) {
        startTime = SystemClock.elapsedRealtime();
        this.targetValue = targetValue;
        finished = false;
        // Until the first advance, value reads 1.0 no matter what targetValue is.
        value = 1.0f;
    }
}
