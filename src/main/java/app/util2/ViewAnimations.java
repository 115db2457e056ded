package app.util2;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import android.animation.AnimatorListenerAdapter;

public class ViewAnimations {
    /**
     * Fades alpha from fromAlpha to toAlpha over durationMs ms. Visibility changes only at the end
     * and only when toAlpha is 0: GONE if goneAtEnd, else INVISIBLE if invisibleAtEnd, with
     * goneAtEnd taking precedence. Nothing makes the view visible at the start.
     */
    public static void animateAlphaWithVisibility(final View view, int durationMs, Interpolator interpolator, final boolean goneAtEnd, final boolean invisibleAtEnd, final float fromAlpha, final float toAlpha) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{fromAlpha, toAlpha});
        alphaAnimator.setInterpolator(interpolator);
        alphaAnimator.setDuration(durationMs);
        alphaAnimator.start();
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animator) {
                if (goneAtEnd && toAlpha == 0.0f) {
                    view.setVisibility(View.GONE);
                } else if (invisibleAtEnd && toAlpha == 0.0f) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public static ObjectAnimator animateAlpha(View view, float fromAlpha, float toAlpha, long durationMs) {
        return animateAlpha(view, fromAlpha, toAlpha, durationMs, null);
    }

    public static ObjectAnimator animateAlphaWithInterpolator(View view, float fromAlpha, float toAlpha, long durationMs, Interpolator interpolator, Animator.AnimatorListener animatorListener) {
        // Equal start and end values return null with no animation, so the listener never runs and
        // callers must accept null.
        if (fromAlpha == toAlpha) {
            return null;
        }
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{fromAlpha, toAlpha});
        alphaAnimator.setDuration(durationMs);
        if (animatorListener != null) {
            alphaAnimator.addListener(animatorListener);
        }
        if (interpolator != null) {
            alphaAnimator.setInterpolator(interpolator);
        }
        alphaAnimator.start();
        return alphaAnimator;
    }

    public static ObjectAnimator animateAlpha(View view, float fromAlpha, float toAlpha, long durationMs, Animator.AnimatorListener animatorListener) {
        return animateAlphaWithInterpolator(view, fromAlpha, toAlpha, durationMs, null, animatorListener);
    }

    /**
     * Animates layoutParams.height from fromHeight to toHeight over durationMs ms. At the end the
     * exact target height is set again, and a target of 0 also makes the view GONE.
     */
    public static void animateHeight(final View view, int durationMs, Interpolator interpolator, int fromHeight, final int toHeight) {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        ValueAnimator heightAnimator = ValueAnimator.ofInt(fromHeight, toHeight);
        heightAnimator.setInterpolator(interpolator);
        heightAnimator.setDuration(durationMs);
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animator) {
                if (toHeight == 0) {
                    view.setVisibility(View.GONE);
                }
                layoutParams.height = toHeight;
                view.setLayoutParams(layoutParams);
            }
        });
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewAnimations.updateHeight(layoutParams, view, valueAnimator);
            }
        });
        heightAnimator.start();
    }

    public static Animator animateBounds(final View view, final Rect fromBounds, final Rect toBounds, long durationMs, Animator.AnimatorListener animatorListener) {
        // Position moves from fromBounds to toBounds by translation. The int animator only supplies
        // a fraction for resizing the view between the two rects.
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(view, "translationX", new float[]{fromBounds.left, toBounds.left});
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(view, "translationY", new float[]{fromBounds.top, toBounds.top});
        final ValueAnimator fractionAnimator = ValueAnimator.ofInt(0, (int) durationMs);
        fractionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Arguments are passed as toBounds, fromBounds, so updateBounds receives the end
                // rect first.
                ViewAnimations.updateBounds(fractionAnimator, view, toBounds, fromBounds, valueAnimator);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationXAnimator, translationYAnimator, fractionAnimator);
        // The set's duration overrides each child's, so all three run for durationMs ms.
        animatorSet.setDuration(durationMs);
        animatorSet.addListener(animatorListener);
        animatorSet.start();
        return animatorSet;
    }

    // Interpolates the view size from fromBounds (start) to toBounds (end)
    private static void updateBounds(ValueAnimator valueAnimator, View view, Rect toBounds, Rect fromBounds, ValueAnimator valueAnimator2) {
        float animatedFraction = valueAnimator.getAnimatedFraction();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Linear blend, e.g. fraction 0.25 from a 100 px start to a 200 px end gives 125.
        layoutParams.height = (int) ((toBounds.height() * animatedFraction) + ((1.0f - animatedFraction) * fromBounds.height()));
        view.getLayoutParams().width = (int) ((animatedFraction * toBounds.width()) + ((1.0f - animatedFraction) * fromBounds.width()));
        view.requestLayout();
    }

    private static void updateHeight(ViewGroup.LayoutParams layoutParams, View view, ValueAnimator valueAnimator) {
        // Height is reapplied through setLayoutParams on every frame so the view relayouts.
        layoutParams.height = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        view.setLayoutParams(layoutParams);
    }
}
