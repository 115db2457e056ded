/*
 * Makes the view visible when the animation starts and, only when the visibility argument is 0,
 * sets it to GONE when the animation ends.
 */
package app.search

import android.animation.Animator
import android.view.View
import android.animation.AnimatorListenerAdapter

class VisibilityAnimatorListener(private val view: View, private val visibility: Int) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        if (visibility == 0) {
            view.visibility = View.GONE
        }
    }
}
