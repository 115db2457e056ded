/*
 * A mini radio player bar whose title, play/pause and favourite icons are redrawn from
 * PlayerController once a second while attached. refresh redraws and reposts itself on a
 * main-thread handler; detaching, or HideOnEndListener after a fade-out, clears it.
 * animateVisibility fades alpha and relies on ShowOnStartListener to show the view and restart
 * refresh, and on HideOnEndListener to set GONE and notify the listener.
 */
package tv.perception.android.radio

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import app.ui.binding.RadioMiniBinding
import app.session.ChannelRegistry
import tv.perception.android.player.PlayerController
import tv.perception.clients.mobile.android.R

/**
 * Mini player controls for the current radio channel.
 */
class RadioPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private lateinit var binding: RadioMiniBinding
    var listener: Listener? = null

    private val handler = Handler(Looper.getMainLooper())
    private val refreshRunnable = Runnable { refresh() }

    init {
        binding = RadioMiniBinding.inflate(LayoutInflater.from(context), this)

        // The bar starts hidden and transparent so the first animated show fades in from nothing.
        visibility = GONE
        alpha = 0f

        // A tap on the bar outside its buttons asks the listener to dismiss it.
        setOnClickListener { listener?.onDismissRequested() }

        binding.buttonClose.setOnClickListener(this)
        binding.buttonFavorites.setOnClickListener(this)
        binding.buttonPlayPause.setOnClickListener(this)

        refresh()
    }

    // Gives the animation listeners access to the refresh handler
    internal fun refreshHandler(): Handler = handler

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        refresh()
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    private fun updateFavoriteIcon() {
        val player = PlayerController.getInstance()
        // Outside radio mode the icon, like the title, keeps its last value.
        if (player.isRadioMode()) {
            binding.buttonFavorites.setIconResource(if (player.getCurrentChannel()?.isFavorite == true) R.drawable.ic_radio_favorite_on else R.drawable.ic_radio_favorite_off)
        }
    }

    private fun updatePlayPauseIcon() {
        binding.buttonPlayPause.setIconResource(if (PlayerController.getInstance().isCastingOrPlaying()) R.drawable.ic_notification_media_pause_dark else R.drawable.ic_notification_media_play_dark)
    }

    private fun updateTitle() {
        val player = PlayerController.getInstance()
        if (player.isRadioMode()) {
            binding.textStation.text = player.getCurrentChannel()?.name
        }
    }

    fun refresh() {
        updateTitle()
        updatePlayPauseIcon()
        updateFavoriteIcon()

        // Removing first keeps only one pending tick, so repeated refresh calls from init, attach
        // or show don't stack loops.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(refreshRunnable, 1000)
    }

    fun setShown(value: Boolean) {
        animateVisibility(value, true)
    }

    fun animateVisibility(visible: Boolean, animated: Boolean) {
        val alpha = if (visible) 1f else 0f
        if (animated) {
            val anim = ObjectAnimator.ofFloat(this, "alpha", alpha).apply {
                // Auto-cancel stops a still-running alpha fade on this view, so a quick show after
                // a hide wins.
                setAutoCancel(true)
                duration = 200
            }
            anim.addListener(ShowOnStartListener(visible, this))
            anim.addListener(HideOnEndListener(visible, this))
            anim.start()
        } else {
            // The instant path sets the state directly; neither listener runs, so the refresh loop
            // and Listener are left untouched.
            this.alpha = alpha
            this.visibility = if (visible) VISIBLE else GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.buttonClose -> {
                PlayerController.getInstance().stopAndReleaseKeepState()
                setShown(false)
            }

            R.id.buttonFavorites -> {
                val player = PlayerController.getInstance()
                if (player.isRadioMode()) {
                    val current = player.getCurrentChannel()
                    if (current != null) {
                        // Toggles the stored favourite for the channel shown, then redraws its
                        // icon.
                        ChannelRegistry.setFavorite(current.id, !current.isFavorite)
                        binding.buttonFavorites.setIconResource(if (current.isFavorite) R.drawable.ic_radio_favorite_on else R.drawable.ic_radio_favorite_off)
                    }
                }
            }

            R.id.buttonPlayPause -> {
                val player = PlayerController.getInstance()
                if (player.isCastingOrPlaying()) {
                    player.stopCurrentPlayback(false)
                } else {
                    player.playCurrent()
                }
                // Redraws the icon now instead of waiting up to a second for the next refresh
                // tick.
                updatePlayPauseIcon()
            }
        }
    }

    interface Listener {
        fun onDismissRequested()
        fun onVisibilityChanged(visible: Boolean)
    }

}
