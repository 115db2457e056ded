/*
 * Plays radio channels through the shared PlayerController singleton and mirrors its state in a
 * full-screen activity. onCreate takes the channel id from saved state, or else from the launch
 * intent, and wires the toolbar, cast button, fling gestures, channel list, favorite and volume
 * controls. It then attaches itself as the player's listener. From there, player callbacks drive
 * the play/pause icon, the loading spinner and the channel labels, mostly through bindChannelInfo.
 * One 0–100 seek bar holds the volume and maps it either to a connected cast session or to the
 * music stream's device range, while lifecycle hooks pass exitMode to the player so playback is
 * kept or stopped when the screen goes away.
 */
package tv.perception.android.radio

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.FragmentActivity
import app.cast.ThemeHelper
import app.cast.events.CastManager
import app.dialog.MessageDialogFragment
import app.home.BaseActivity
import app.model3.StreamType
import app.session.ChannelRegistry
import app.thumbnail.ThumbnailView
import app.ui.binding.RadioBinding
import app.util2.FileLogger
import app.util2.PermissionHelper
import app.util2.UiHelper
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.CastContext
import com.bumptech.glide.Glide
import kotlin.math.abs
import player.PlaybackType
import radio.channels.ChannelListPanel
import tv.perception.android.App
import tv.perception.android.model.ApiThumbnail
import tv.perception.android.model.Channel
import tv.perception.android.model.Mask
import tv.perception.android.player.MaskManager
import tv.perception.android.player.PlayerActivity
import tv.perception.android.player.PlayerCallbacks
import tv.perception.android.player.PlayerController
import tv.perception.clients.mobile.android.R
import tv.perception.clients.mobile.android.Harrow

class RadioPlayer : BaseActivity(), CastStateListener, PlayerCallbacks, SeekBar.OnSeekBarChangeListener {

    /**
     * Set by closeWithResult and cleared on each resume. When true, exitMode picks FORCE_PLAY.
     */
    private var closedByUser: Boolean = false
    /**
     * Set by onUserLeaveHint when the user leaves via home or recents, and cleared on each resume.
     * Like closedByUser, it makes exitMode pick FORCE_PLAY.
     */
    private var leftByUserHint: Boolean = false
    /**
     * Id of the channel on screen; -1 until onCreate resolves it. Rewritten by selectChannel and
     * bindChannelInfo, and stored in onSaveInstanceState so recreation restores it.
     */
    private var channelId = -1
    private lateinit var radioChannel: Channel
    /**
     * Stays null when no route selector or cast context is available; cast state is then never
     * tracked.
     */
    private var castContext: CastContext? = null
    private lateinit var channelListHandler: ChannelListPanel
    private lateinit var player: PlayerController
    private lateinit var gestureDetector: GestureDetectorCompat
    private lateinit var binding: RadioBinding
    private lateinit var audioManager: AudioManager
    /**
     * Main-looper handler used only for the delayed volume refresh after hardware volume keys.
     */
    private val handler = Handler(Looper.getMainLooper())


    override fun getPlayerViewData(): ThumbnailView? = null

    /**
     * Only visibility changes here; any other state value leaves the button as it was.
     */
    override fun onCastStateChanged(newState: Int) {
        when (newState) {
            CastState.NO_DEVICES_AVAILABLE -> binding.castButton.visibility = View.GONE
            CastState.NOT_CONNECTED,
            CastState.CONNECTING,
            CastState.CONNECTED -> binding.castButton.visibility = View.VISIBLE
        }
    }

    override fun isOpenedFromSharedView(): Boolean = true

    override fun hasBackButton(): Boolean = true

    override fun resetToolbarMenu(toolbar: Toolbar) {
        toolbar.inflateMenu(R.menu.options_radio)
        toolbar.setOnMenuItemClickListener(this)
    }

    override fun populateMenu(menu: Menu) {
        menu.removeItem(R.id.option_playback_report)
    }

    /**
     * Returns true only for the playback report item, so every other item is reported as
     * unhandled.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item != null && item.itemId == R.id.option_playback_report) {
            // Toggles the checked state and mirrors it into isStatsShown.
            item.isChecked = !item.isChecked
            player.isStatsShown = item.isChecked
            return true
        }
        return false
    }

    override fun onPlayerReady() = Unit
    override fun onPlayStarted() = Unit
    override fun onPlayPaused() = Unit
    override fun onPlayStopped() = Unit
    override fun onPlayEnded() = Unit
    override fun onPlayerReleased() = Unit
    /**
     * While seeking, the spinner is hidden and the play icon shown; onPlaying later switches the
     * icon to pause.
     */
    override fun onSeekStarted() {
        setLoadingVisible(false)
        binding.buttonPlayPause.setIconResource(R.drawable.ic_notification_media_play_dark)
    }

    override fun onSeekEnded() = Unit
    override fun onThumbnailLoaded(thumbnail: ApiThumbnail, masks: ArrayList<Mask>, chapterId: Long, contentType: StreamType) {
    }

    override fun hideLoading() = Unit

    override fun onMaskChanged(maskType: MaskManager.MaskType?, maskTitle: String?, shown: Boolean) = Unit

    override fun onPlaybackClosed() {
        finish()
    }

    override fun onPlayCompleted() = Unit
    /**
     * Spinner and icon are reset before the code checks. An empty message with code -300 is
     * replaced by the protected-channel text, and code -406 returns without a dialog.
     */
    override fun onPlayerError(errorCode: Int, message: String?, extras: Bundle?) {
        setLoadingVisible(false)
        binding.buttonPlayPause.setIconResource(R.drawable.ic_notification_media_play_dark)
        val title = getString(R.string.Oops)
        var desc = message
        if (errorCode == -300 && TextUtils.isEmpty(desc)) {
            desc = getString(R.string.ProtectedChannelRadio)
        }
        if (errorCode == -406) return

        MessageDialogFragment.showDialogWithTitle(supportFragmentManager, errorCode, title, desc)
    }

    override fun showErrorAt(errorCode: Int, errorMessage: String?, positionMs: Long) = Unit
    override fun onCommand(commandCode: Int, extras: Bundle?) = Unit

    /**
     * After a restart, the channel object, the list selection and the labels are all re-read from
     * the player's current content id.
     */
    override fun onPlayerRestart() {
        radioChannel = ChannelRegistry.getChannelOrEmpty(player.currentContentId)
        channelListHandler.selectChannel(player.currentContentId)
        bindChannelInfo()
    }

    override fun onPlaying(fromBuffer: Boolean) {
        setLoadingVisible(false)

        binding.buttonPlayPause.setIconResource(R.drawable.ic_notification_media_pause_dark)
        // If the player exposes a view, the stats text view is handed to it as its title view.
        val view = player.player
        view?.titleView = binding.stats.text
    }

    override fun showControls() {
        binding.buttonPlayPause.setIconResource(R.drawable.ic_notification_media_play_dark)
    }

    /**
     * The icon becomes pause whichever way loading goes; only the spinner follows isLoading.
     */
    override fun onLoading(isLoading: Boolean) {
        setLoadingVisible(isLoading)
        binding.buttonPlayPause.setIconResource(R.drawable.ic_notification_media_pause_dark)
    }

    override fun onPlaybackTypeChanged(playbackType: PlaybackType?) = Unit

    override fun onPlayViewChanged(playerView: View?) {
        bindChannelInfo()
    }

    /**
     * Updates the list and labels before switching. The new id is passed to bindChannelInfo
     * instead of the player's current content id. Ids of zero or below update the screen but never
     * call switchChannel.
     */
    fun selectChannel(newChannelId: Int) {
        channelId = newChannelId
        radioChannel = ChannelRegistry.getChannelOrEmpty(channelId)
        channelListHandler.selectChannel(channelId)
        bindChannelInfo(channelId)
        if (newChannelId > 0) {
            player.switchChannel(newChannelId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = RadioBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The cast button stays hidden unless a route selector exists and the context reports a
        // state other than NO_DEVICES_AVAILABLE.
        binding.castButton.visibility = View.GONE
        val mediaRouteSelector = CastManager.getRouteSelector()
        if (mediaRouteSelector != null) {
            binding.castButton.setRouteSelector(mediaRouteSelector)
            castContext = CastManager.getCastContext()
            if (castContext != null) {
                castContext!!.addCastStateListener(this)
                // The initial visibility is read from the current cast state, because the listener
                // only reports later changes.
                binding.castButton.visibility = if (castContext!!.castState == CastState.NO_DEVICES_AVAILABLE) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }

        }

        toolbar = binding.radioToolbar.toolbar
        // The overflow icon is tinted with the skin color under a dialog theme and white
        // otherwise, then set back on the toolbar.
        val overflow = toolbar.overflowIcon
        if (overflow != null) {
            val overflowColor = if (ThemeHelper.isDialogTheme(this)) {
                ContextCompat.getColor(this, R.color.skincolor)
            } else {
                ContextCompat.getColor(this, R.color.white)
            }
            DrawableCompat.setTint(overflow, overflowColor)
            toolbar.overflowIcon = overflow
        }
        refreshToolbar(true)

        // Hardware volume keys act on the music stream, and refreshVolume and setVolume read and
        // write that same stream through volumeControlStream.
        volumeControlStream = AudioManager.STREAM_MUSIC
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager

        player = PlayerController.getInstance()
        player.setHostActivity(this)

        // Only the dominant axis is checked. For example, velocityX -900 with velocityY 300 takes
        // the horizontal branch: a valid fling logs a gesture event and opens the channel list. A
        // valid vertical fling closes with a result, and anything else returns false.
        gestureDetector = GestureDetectorCompat(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(event: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                if (abs(velocityX) > abs(velocityY)) {
                    if (PlayerActivity.isHorizontalFling(event, e2, velocityX, true)) {
                        App.sendGestureEvent(R.string.GaActionSwipePlayerChannelList, 1L)
                        channelListHandler.show()
                        return true
                    }
                } else {
                    if (PlayerActivity.isVerticalFling(event, e2, velocityY, true)) {
                        closeWithResult()
                        return true
                    }
                }
                return false
            }
        })

        // Saved state wins over the intent, so a recreated screen keeps the channel picked after
        // launch. For example, launched with 12, switched to 15, then rotated, the screen uses 15.
        // If both sources lack the key, the id is -1.
        var newChannelId = savedInstanceState?.getInt("EXTRA_CHANNEL_ID", -1)
                ?: -1
        if (newChannelId == -1) {
            newChannelId = intent.getIntExtra("EXTRA_CHANNEL_ID", -1)
        }
        channelId = newChannelId

        // An id without a list index starts the panel at index 0.
        channelListHandler = ChannelListPanel(this, ChannelRegistry.getChannelIndex(newChannelId) ?: 0)

        radioChannel = ChannelRegistry.getChannelOrEmpty(channelId)
        toolbar.setNavigationIcon(R.drawable.ic_radio_down)
        toolbar.setNavigationOnClickListener { closeWithResult() }


        binding.radioBottomBar.iconPrevious.setOnClickListener { channelListHandler.previous() }
        binding.radioBottomBar.iconNext.setOnClickListener { channelListHandler.next() }
        // Stops with argument false when casting or playing; otherwise starts the current content.
        binding.buttonPlayPause.setOnClickListener {
            if (player.isCastingOrPlaying) {
                player.stopCurrentPlayback(false)
            } else {
                player.playCurrent()
            }
        }
        binding.radioToolbar.titleNumber.setOnClickListener { channelListHandler.toggle() }
        binding.buttonChannels.setOnClickListener { channelListHandler.toggle() }
        // The icon is picked from radioChannel.isFavorite, read after the registry call.
        binding.buttonFavorites.setOnClickListener {
            val id = radioChannel.id
            ChannelRegistry.setFavorite(id, !radioChannel.isFavorite)
            binding.buttonFavorites.setIconResource(
                if (radioChannel.isFavorite) {
                    R.drawable.ic_radio_favorite_on
                } else {
                    R.drawable.ic_radio_favorite_off
                }
            )
        }
        binding.volume.setOnSeekBarChangeListener(this)
        // Volume buttons step the bar by 5, clamped to 0 and the bar's max; for example, 3 goes to
        // 0. The progress change reaches onProgressChanged, which applies the volume.
        binding.volumeDown.setOnClickListener {
            binding.volume.progress = Math.max(binding.volume.progress - 5, 0)
        }
        binding.volumeUp.setOnClickListener {
            binding.volume.progress = Math.min(binding.volume.progress + 5, binding.volume.max)
        }

        binding.radioBottomBar.iconPrevious.setOnClickListener { channelListHandler.previous() }
        binding.radioBottomBar.iconNext.setOnClickListener { channelListHandler.next() }
        bindChannelInfo()

        // Attached after the views are bound, because callbacks write straight into the binding.
        player.attachListener(this, false)

        // Auto-play happens only on first creation and only when the launcher asked for it, so
        // recreation never starts playback again.
        if (savedInstanceState == null && intent != null && intent.getBooleanExtra("EXTRA_START_PLAYBACK", false)) {
            player.playCurrent()
        }

        PermissionHelper.requestPermission(this, null, 4, false)
    }

    /**
     * If the player is in confirm-preview state, the screen leaves through back handling;
     * otherwise it re-attaches and clears auto start.
     */
    override fun onStart() {
        super.onStart()
        if (player.isConfirmPreview) {
            onBackPressed()
        } else {
            player.attachListener(this, false)
            player.clearAutoStart()
        }
    }

    /**
     * All work is skipped in confirm-preview state. Otherwise both leave flags are reset, so
     * exitMode reflects only the next departure, and the cast button gets a redraw 500 ms after
     * setup. Channel info is rebound before the session resumes.
     */
    override fun onResume() {
        super.onResume()
        if (!player.isConfirmPreview) {
            App.trackScreenName(getString(R.string.GaRadioPlayer))
            player.attachListener(this, false)
            closedByUser = false
            leftByUserHint = false

            CastButtonFactory.setUpMediaRouteButton(this, binding.castButton)

            binding.castButton.postDelayed({
                binding.castButton.refreshDrawableState()
            }, 500L)
            bindChannelInfo()
            player.resumeSession()
        }
    }

    /**
     * exitMode is computed at this moment. Back or the close gesture gives FORCE_PLAY through
     * closedByUser, and home gives FORCE_PLAY through leftByUserHint. A rotation is not finishing,
     * so it also gives FORCE_PLAY. Only a finish with neither flag set and the player not
     * minimized gives FORCE_STOP.
     */
    override fun onPause() {
        super.onPause()
        player.onMinimizeRequest(exitMode)
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putInt("EXTRA_CHANNEL_ID", channelId)
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        leftByUserHint = true
    }

    /**
     * The cast listener is removed here only when finishing; onDestroy removes it in every case.
     */
    override fun onStop() {
        super.onStop()
        player.resetAutoStart()
        if (isFinishing) {
            castContext?.removeCastStateListener(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        castContext?.removeCastStateListener(this)
        // Receives the same exitMode rule as onPause, evaluated again at destruction.
        player.onForcedStop(exitMode)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return gestureDetector.onTouchEvent(event!!)
    }


    private val exitMode: PlayerActivity.FinishState
        get() {
            // Any one of the four conditions keeps playback; all four must fail for FORCE_STOP.
            return if (closedByUser || leftByUserHint || !isFinishing || player.isMinimized) {
                PlayerActivity.FinishState.FORCE_PLAY
            } else {
                PlayerActivity.FinishState.FORCE_STOP
            }
        }


    /**
     * closedByUser is set before finish, so the later onPause and onDestroy compute FORCE_PLAY.
     * The caller of startPlayer receives RESULT_OK.
     */
    fun closeWithResult() {
        closedByUser = true
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    /**
     * The channel id is the one given, by default the player's current content, so the labels,
     * icons and favorite state follow what the player holds or the channel just selected.
     */
    private fun bindChannelInfo(id: Int = player.currentContentId) {
        channelId = id
        radioChannel = ChannelRegistry.getChannelOrEmpty(channelId)
        binding.radioToolbar.titleText.text = radioChannel.name
        binding.radioBottomBar.textStation.text = radioChannel.name
        binding.radioToolbar.titleNumber.text = "${radioChannel.number}"
        binding.buttonPlayPause.setIconResource(
            if (player.isCastingOrPlaying) {
                R.drawable.ic_notification_media_pause_dark
            } else {
                R.drawable.ic_notification_media_play_dark
            }
        )
        binding.buttonFavorites.setIconResource(
            if (radioChannel.isFavorite) {
                R.drawable.ic_radio_favorite_on
            } else {
                R.drawable.ic_radio_favorite_off
            }
        )

        // Starts from the default icon background. When an image URL exists, it is replaced by the
        // channel image's average color.
        var color = ContextCompat.getColor(this, R.color.color_background_radio_icon)
        val imageUrl = radioChannel.getImageUrl(UiHelper.isDarkTheme(this), true)
        if (!TextUtils.isEmpty(imageUrl)) {
            binding.radioIcon.imageRadio.scaleType = ImageView.ScaleType.FIT_CENTER
            Glide.with(this).load(radioChannel.getImageUrl(true, true)).into(binding.radioIcon.imageRadio)
            color = radioChannel.getImageAverageColor(UiHelper.isDarkTheme(this), true)
        } else {
            // placeholder
            binding.radioIcon.imageRadio.scaleType = ImageView.ScaleType.CENTER_INSIDE
            binding.radioIcon.imageRadio.setImageResource(R.drawable.ic_radio_player)
        }
        binding.radioIcon.root.backgroundTintList = ColorStateList.valueOf(color)
        // Each rebind also re-syncs the volume bar, which is how a resume picks up volume changes
        // made elsewhere.
        refreshVolume()

        // The spinner is only hidden here, never shown; while not playing it keeps its state from
        // the last player callback.
        if (player.isCastingOrPlaying) {
            setLoadingVisible(false)
        }
    }

    /**
     * INVISIBLE keeps the image's layout space, so the throbber takes its place without shifting
     * the layout.
     */
    private fun setLoadingVisible(isVisible: Boolean) {
        if (isVisible) {
            binding.radioIcon.imageRadio.visibility = View.INVISIBLE
            binding.radioIcon.throbber.visibility = View.VISIBLE
        } else {
            binding.radioIcon.imageRadio.visibility = View.VISIBLE
            binding.radioIcon.throbber.visibility = View.GONE
        }
    }

    companion object Launcher {

        private fun createIntent(context: Context): Intent {
            return Intent(context, RadioPlayer::class.java)
        }

        /**
         * Extras use the keys onCreate reads. The result comes back to the activity's
         * onActivityResult under request code 700.
         */
        fun startPlayer(activity: FragmentActivity, channelId: Int, startPlayback: Boolean) {
            val intent = createIntent(activity)
            intent.putExtra("EXTRA_CHANNEL_ID", channelId)
            intent.putExtra("EXTRA_START_PLAYBACK", startPlayback)
            activity.startActivityForResult(intent, 700)
        }

        /**
         * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of that activity forward
         * instead of stacking a new one.
         */
        fun openHarrow(context: Context) {
            val harrowIntent = Intent(context, Harrow::class.java)
            harrowIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            harrowIntent.putExtra("Result", 701)
            context.startActivity(harrowIntent)
        }

        /**
         * Adds FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from a
         * non-activity context.
         */
        fun openHarrowNewTask(context: Context) {
            val harrowIntent = Intent(context, Harrow::class.java)
            harrowIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            harrowIntent.putExtra("Result", 701)
            context.startActivity(harrowIntent)
        }
    }

    /**
     * super applies the key first. Each volume key press cancels any pending refresh and schedules
     * one 100 ms later, so a burst of presses refreshes once, after the last one.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val result = super.onKeyDown(keyCode, event)
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(VolumeRefreshTask(), 100)
        }
        return result
    }

    private inner class VolumeRefreshTask : Runnable {
        override fun run() {
            refreshVolume()
        }
    }

    /**
     * The listener is detached while progress is set, so this sync does not write the volume back
     * through onProgressChanged. Stream example: min 1, max 15, current 8 gives (8-1)/14 = 0.5, so
     * the bar shows 50. Cast example: session volume 0.37 gives 37.
     */
    private fun refreshVolume() {
        binding.volume.setOnSeekBarChangeListener(null)
        var progress: Double
        var maxVolume = 0.0
        var currentVolume = 0.0
        var minVolume = 0.0
        val session = CastManager.getSession()

        if (session != null && session.isConnected) {
            minVolume = 0.0
            currentVolume = session.volume * 100
            maxVolume = 100.0
        } else {
            maxVolume = audioManager.getStreamMaxVolume(volumeControlStream).toDouble()
            // The stream minimum is only read on API 28 and up; older devices use 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                minVolume = audioManager.getStreamMinVolume(volumeControlStream).toDouble()
            }
            currentVolume = audioManager.getStreamVolume(volumeControlStream).toDouble()
        }

        progress = (currentVolume - minVolume) / (maxVolume - minVolume)
        val resultVolume = Math.rint(progress * 100).toInt()
        FileLogger.log("[VOLUME] refreshVolume progress = $resultVolume")
        binding.volume.progress = resultVolume
        binding.volume.setOnSeekBarChangeListener(this)
    }

    /**
     * Applies the volume whether or not the change came from the user, so the ±5 buttons also
     * change the real volume.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        FileLogger.log("[VOLUME] onProgressChanged progress = $progress")
        setVolume(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    /**
     * Cast path: progress is used as is and divided by 100, so 50 becomes 0.5. Stream path:
     * progress is scaled into the device range and rounded. For example, min 1 and max 15 with
     * progress 50 gives 14 × 0.5 + 1 = 8.
     */
    private fun setVolume(progress: Int) {
        var newVolume = progress
        val session = CastManager.getSession()
        if (session == null || !session.isConnected) {
            val maxVolume = audioManager.getStreamMaxVolume(volumeControlStream).toDouble()
            var minVolume = 0.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                minVolume = audioManager.getStreamMinVolume(volumeControlStream).toDouble()
            }
            val volume = maxVolume - minVolume
            val resultVolume = volume * (progress.toFloat() / 100) + minVolume
            newVolume = Math.rint(resultVolume).toInt()
        }

        FileLogger.log("[VOLUME] setVolume newVolume = $newVolume")
        if (session != null && session.isConnected) {
            val newVolumeDouble = newVolume / 100.0
            FileLogger.log("[VOLUME] setVolume newVolume for cast = $newVolumeDouble")
            session.setVolume(newVolumeDouble)
        } else {
            // Flag 0 sets the stream volume without showing the system volume panel.
            audioManager.setStreamVolume(volumeControlStream, newVolume, 0)
        }
    }

}
