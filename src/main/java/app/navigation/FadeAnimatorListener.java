/*
 * Tracks the 100 ms fade of the end screen's info panel. While the fade runs it marks the fragment
 * as animating, which stops updateScrollAlpha from posting another fade. When the fade ends it
 * refreshes the toolbar menu, whose items depend on the panel's final alpha.
 */
package app.navigation;

import android.animation.Animator;

import android.animation.AnimatorListenerAdapter;

class FadeAnimatorListener extends AnimatorListenerAdapter {

    final PlayerEndScreenFragment fragment;

    FadeAnimatorListener(PlayerEndScreenFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onAnimationEnd(Animator animation) {
        PlayerEndScreenFragment.setAnimating(this.fragment, false);
        PlayerEndScreenFragment.refreshMenu(this.fragment);
    }

    public void onAnimationStart(Animator animation) {
        PlayerEndScreenFragment.setAnimating(this.fragment, true);
    }
}
