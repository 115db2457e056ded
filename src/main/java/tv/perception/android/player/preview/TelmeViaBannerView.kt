/*
 * A card banner that counts down the remaining time of the player's stream session and fades in
 * and out. updateCountdown reads the session, sets the subtitle and queues timed subtitle changes
 * on a main-thread handler. cancelTimers, hideBannerAnimated and each new updateCountdown clear
 * those queued changes first. Its button fades the banner out and asks the session to show its
 * ended dialog.
 */
package tv.perception.android.player.preview

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.animation.AnimatorListenerAdapter
import app.ui.binding.TelmeViaBinding
import tv.perception.android.player.PlayerController
import tv.perception.android.widgets.FOCardView
import tv.perception.clients.mobile.android.R
import app.util2.DateTimeText
import app.util2.DateUtil
import app.util2.UiHelper
import app.util2.ViewAnimations

class TelmeViaBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FOCardView(context, attrs, defStyle) {

    private lateinit var binding: TelmeViaBinding
    private val handler = Handler(Looper.getMainLooper())

    init {
        binding = TelmeViaBinding.inflate(LayoutInflater.from(context), this)

        binding.buttonSubscribe.setOnClickListener(::onCloseClick)

        setBackgroundColor(UiHelper.getColorAttr(R.attr.colorPrimary, context))
    }

    fun cancelTimers() {
        handler.removeCallbacksAndMessages(null)
    }

    fun updateCountdown() {
        // Clearing first keeps earlier countdown callbacks from firing over the new schedule; with
        // no session, nothing else happens.
        handler.removeCallbacksAndMessages(null)

        val preview = PlayerController.getInstance().getStreamSessionOrNull()
        val remainingMillis: Long
        if (preview != null) {
            remainingMillis = preview.remainingMillis

            val fullyLoaded = alpha == 1f
            if (remainingMillis > 60 * 1000) {
                binding.textSubtitle.visibility = VISIBLE
                binding.textSubtitle.text = DateTimeText.formatDurationShort(DateUtil.roundToNearestMinute(remainingMillis))

                // Subtitle timeline, e.g. 5 minutes left: the duration is shown, hidden after 60
                // s, and EndingSoon is posted after delta = 4 min. With 90 s left, delta is 30 s,
                // so no hide is queued and EndingSoon appears after 30 s.
                val delta = remainingMillis - 60 * 1000
                if (delta > 60 * 1000) {
                    // hide timer
                    handler.postDelayed({ binding.textSubtitle.visibility = GONE }, 60 * 1000)
                }
                // show alert text
                handler.postDelayed({
                    binding.textSubtitle.visibility = VISIBLE
                    binding.textSubtitle.setText(R.string.EndingSoon)
                }, Math.max(delta, 0L))
            } else {
                binding.textSubtitle.visibility = VISIBLE
                binding.textSubtitle.setText(R.string.EndingSoon)
            }

            // A gone view still at full alpha is reset to 0 so that fadeIn animates from
            // transparent rather than jumping.
            if (visibility == GONE && fullyLoaded)
                alpha = 0f

            fadeIn(true)
        }
    }

    fun showBanner() {
        fadeIn(true)
    }

    fun hideBanner() {
        hideBannerAnimated(true)
    }

    fun hideBannerAnimated(animated: Boolean) {
        fadeOut(animated)
        handler.removeCallbacksAndMessages(null)
    }

    fun fadeIn(animated: Boolean) {
        // The fade starts from the current alpha, so an interrupted fade resumes from where it
        // stood, and 0 ms applies instantly. Visibility must turn VISIBLE at the start, or the
        // fade would stay unseen.
        ViewAnimations.animateAlpha(this, alpha, 1f, if (animated) 200L else 0L, object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                visibility = View.VISIBLE
            }
        })
    }

    fun fadeOut(animated: Boolean) {
        ViewAnimations.animateAlpha(this, alpha, 0f, if (animated) 200L else 0L, object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                visibility = View.GONE
            }
        })
    }

    private fun onCloseClick(v: View?) {
        fadeOut(true)

        val preview = PlayerController.getInstance().getStreamSessionOrNull()
        if (preview != null) {
            preview.showEndedDialog()
        }
    }
}
