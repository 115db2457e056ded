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
     * Fades alpha from f to f2 over i ms. Visibility changes only at the end and only when f2 is
     * 0: GONE if z, else INVISIBLE if z2, with z taking precedence. Nothing makes the view visible
     * at the start.
     */
    public static void animateAlphaWithVisibility(final View view, int i, Interpolator interpolator, final boolean z, final boolean z2, final float f, final float f2) {
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, "alpha", new float[]{f, f2});
        ofFloat.setInterpolator(interpolator);
        ofFloat.setDuration(i);
        ofFloat.start();
        ofFloat.addListener(new AnimatorListenerAdapter() {
            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animator) {
                if (z && f2 == 0.0f) {
                    view.setVisibility(8);
                } else if (z2 && f2 == 0.0f) {
                    view.setVisibility(4);
                }
            }
        });
    }

    public static ObjectAnimator animateAlpha(View view, float f, float f2, long j) {
        return animateAlpha(view, f, f2, j, (Animator.AnimatorListener) null);
    }

    public static ObjectAnimator animateAlphaWithInterpolator(View view, float f, float f2, long j, Interpolator interpolator, Animator.AnimatorListener animatorListener) {
        // Equal start and end values return null with no animation, so the listener never runs and
        // callers must accept null.
        if (f == f2) {
            return null;
        }
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, "alpha", new float[]{f, f2});
        ofFloat.setDuration(j);
        if (animatorListener != null) {
            ofFloat.addListener(animatorListener);
        }
        if (interpolator != null) {
            ofFloat.setInterpolator(interpolator);
        }
        ofFloat.start();
        return ofFloat;
    }

    public static ObjectAnimator animateAlpha(View view, float f, float f2, long j, Animator.AnimatorListener animatorListener) {
        return animateAlphaWithInterpolator(view, f, f2, j, null, animatorListener);
    }

    /**
     * Animates layoutParams.height from i2 to i3 over i ms. At the end the exact target height is
     * set again, and a target of 0 also makes the view GONE.
     */
    public static void animateHeight(final View view, int i, Interpolator interpolator, int i2, final int i3) {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        ValueAnimator ofInt = ValueAnimator.ofInt(i2, i3);
        ofInt.setInterpolator(interpolator);
        ofInt.setDuration(i);
        ofInt.addListener(new AnimatorListenerAdapter() {
            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animator) {
                if (i3 == 0) {
                    view.setVisibility(8);
                }
                layoutParams.height = i3;
                view.setLayoutParams(layoutParams);
            }
        });
        ofInt.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewAnimations.updateHeight(layoutParams, view, valueAnimator);
            }
        });
        ofInt.start();
    }

    public static Animator animateBounds(final View view, final Rect rect, final Rect rect2, long j, Animator.AnimatorListener animatorListener) {
        // Position moves from rect to rect2 by translation. The int animator only supplies a
        // fraction for resizing the view between the two rects.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, "translationX", new float[]{rect.left, rect2.left});
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(view, "translationY", new float[]{rect.top, rect2.top});
        final ValueAnimator ofInt = ValueAnimator.ofInt(0, (int) j);
        ofInt.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override // android.animation.ValueAnimator.AnimatorUpdateListener
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Arguments are passed as rect2, rect, so updateBounds receives the end rect
                // first.
                ViewAnimations.updateBounds(ofInt, view, rect2, rect, valueAnimator);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ofFloat, ofFloat2, ofInt);
        // The set's duration overrides each child's, so all three run for j ms.
        animatorSet.setDuration(j);
        animatorSet.addListener(animatorListener);
        animatorSet.start();
        return animatorSet;
    }

    // Interpolates the view size from rect2 (start) to rect (end)
    private static void updateBounds(ValueAnimator valueAnimator, View view, Rect rect, Rect rect2, ValueAnimator valueAnimator2) {
        float animatedFraction = valueAnimator.getAnimatedFraction();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        float f = animatedFraction;
        // Linear blend, e.g. fraction 0.25 from a 100 px start to a 200 px end gives 125.
        layoutParams.height = (int) ((rect.height() * f) + ((1.0f - animatedFraction) * rect2.height()));
        view.getLayoutParams().width = (int) ((f * rect.width()) + ((1.0f - animatedFraction) * rect2.width()));
        view.requestLayout();
    }

    private static void updateHeight(ViewGroup.LayoutParams layoutParams, View view, ValueAnimator valueAnimator) {
        // Height is reapplied through setLayoutParams on every frame so the view relayouts.
        layoutParams.height = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        view.setLayoutParams(layoutParams);
    }
}
