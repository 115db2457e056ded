/*
 * An animator listener for a RadioPlayerView fade: when the fade ends, it hides the view and stops
 * its refresh loop if the fade was hiding it, then reports the new visibility.
 */
package tv.perception.android.radio

import android.animation.Animator
import android.view.View

class HideOnEndListener(private val visible: Boolean, private val view: RadioPlayerView): Animator.AnimatorListener {
    override fun onAnimationRepeat(animator: Animator) {
        return
    }

    override fun onAnimationEnd(animator: Animator) {
        if (!visible) {
            view.visibility = View.GONE
            view.refreshHandler().removeCallbacksAndMessages(null)
        }
        // This runs in both cases, so the listener hears both shown and hidden.
        view.listener?.onVisibilityChanged(visible)
    }

    override fun onAnimationCancel(animator: Animator) {
        return
    }

    override fun onAnimationStart(animator: Animator) {
        return
    }

}
