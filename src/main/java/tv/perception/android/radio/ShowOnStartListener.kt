/*
 * An animator listener that makes a RadioPlayerView visible when its fade-in starts, so the fade
 * can be seen.
 */
package tv.perception.android.radio

import android.animation.Animator
import android.view.View

class ShowOnStartListener(private val visible: Boolean, private val view: RadioPlayerView): Animator.AnimatorListener {
    override fun onAnimationRepeat(animator: Animator) {
        return
    }

    override fun onAnimationEnd(animator: Animator) {
        return
    }

    override fun onAnimationCancel(animator: Animator) {
        return
    }

    override fun onAnimationStart(animator: Animator) {
        if (visible) {
            view.visibility = View.VISIBLE
            // Restarts the once-a-second refresh loop, which a previous hide stopped.
            view.refresh()
        }
    }

}
