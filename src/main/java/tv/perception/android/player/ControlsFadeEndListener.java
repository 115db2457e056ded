/*
 * Hides the player's controls view once the fade-out started by ControlsFadeListener ends.
 */
package tv.perception.android.player;

import android.animation.Animator;
import android.view.View;

import android.animation.AnimatorListenerAdapter;

class ControlsFadeEndListener extends AnimatorListenerAdapter {
    final ControlsFadeListener fadeListener;

    ControlsFadeEndListener(ControlsFadeListener fadeListener) {
        this.fadeListener = fadeListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // GONE removes the faded controls from layout and touch handling.
        PlayerActivity.getControlsView(fadeListener.playerActivity).setVisibility(View.GONE);
    }
}
