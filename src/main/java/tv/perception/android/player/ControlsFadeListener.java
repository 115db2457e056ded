/*
 * When a preceding animation ends, fades the player's controls to alpha 0, timed from the
 * activity's auto-hide time, and chains ControlsFadeEndListener to remove them.
 */
package tv.perception.android.player;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import android.animation.AnimatorListenerAdapter;

class ControlsFadeListener extends AnimatorListenerAdapter {
    final PlayerActivity playerActivity;

    ControlsFadeListener(PlayerActivity playerActivity) {
        this.playerActivity = playerActivity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(PlayerActivity.getControlsView(playerActivity), "alpha",
                PlayerActivity.getControlsView(playerActivity).getAlpha(), 0f);

        // Over 5200: waits 5000 and fades in 200; over 200: fades in 1000 after the time minus
        // 2000, never below 0 (3500 gives 1500, 1500 gives 0); otherwise hides at once.
        if (PlayerActivity.getAutoHideTime(playerActivity) > 5200) {
            animator.setStartDelay(5000);
            animator.setDuration(200);
        } else if(PlayerActivity.getAutoHideTime(playerActivity) > 200) {
            animator.setStartDelay(Math.max(0, PlayerActivity.getAutoHideTime(playerActivity) - 1000 - 1000));
            animator.setDuration(1000);
        } else {
            PlayerActivity.getControlsView(playerActivity).setVisibility(View.GONE);
            PlayerActivity.getControlsView(playerActivity).setAlpha(0f);
        }

        animator.addListener(new ControlsFadeEndListener(this));

        animator.start();
    }
}
