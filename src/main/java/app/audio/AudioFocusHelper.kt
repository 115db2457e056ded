/*
 * Keeps media playback in step with Android audio focus for one PlayerController. tryStartPlayback
 * requests focus, registers a receiver for ACTION_AUDIO_BECOMING_NOISY when focus is granted, and
 * pauses or hands off to the player when it is not. The system then calls onAudioFocusChange,
 * which pauses on loss, lowers the volume by hand before API 26 and resumes on gain when
 * resumeOnFocusGain is set. resumeOnFocusGain is the state every path shares: it is set when focus
 * is delayed or refused, or when a transient loss interrupts playback, and it is cleared on gain
 * or on permanent loss. suspend or release drops the receiver and, where due, the focus.
 */
package app.audio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.util2.FileLogger
import app.util2.ToastHelper
import tv.perception.android.App
import tv.perception.android.player.PlayerController
import tv.perception.clients.mobile.android.R

class AudioFocusHelper(private val player: PlayerController) : AudioManager.OnAudioFocusChangeListener {

    /**
     * A single filter is shared by all helper instances, since it only matches the noisy-output
     * action.
     */
    companion object {
        private val noisyFilter: IntentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    }

    private val audioManager: AudioManager = App.getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * True when a later AUDIOFOCUS_GAIN should restart playback; requestFocus sets it when the
     * request is not granted, and a transient loss sets it while something is playing.
     */
    private var resumeOnFocusGain = false
    /**
     * Guards against registering twice and against unregistering a receiver that is not
     * registered, which the platform rejects with IllegalArgumentException.
     */
    private var receiverRegistered = false
    /**
     * Holds the last request built by requestFocus; abandoning on API 26 and up needs this same
     * object, so abandonFocus does nothing there until focus has been requested once.
     */
    private var focusRequest: AudioFocusRequest? = null

    private val becomingNoisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // pause when the audio output becomes noisy, e.g. headphones are unplugged
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
                // Pauses only if something is playing or casting, so unplugging headphones while
                // paused changes nothing.
                if (player.isCastingOrPlaying()) {
                    pausePlayback()
                }
            }
        }
    }

    private fun abandonFocus() {
        FileLogger.log("[AudioFocus] abandonAudioFocus")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest?.let {
                audioManager.abandonAudioFocusRequest(it)
            }
        } else {
            // Before API 26 focus is abandoned by listener, so this matches requests made with
            // this helper as the listener, as tryStartPlayback does.
            @Suppress("DEPRECATION")
            audioManager.abandonAudioFocus(this)
        }
    }

    private fun pausePlayback()
    {
        // In linear mode at position 0 playback is stopped completely instead of paused;
        // resumePlayback tests the same condition and restarts with seekTo, so the two must stay
        // in step.
        if (player.isLinearMode() && player.getPlaybackPosition() == 0L ) {
            FileLogger.log("[AudioFocus] pausePlayback: stop")
            // Stop entirely
            player.stopPlayback(/* flagUserStop = */ false, /* retainLastFrame = */ false, /* prepareLiveContent = */ false)
        } else {
            FileLogger.log("[AudioFocus] pausePlayback: pause")
            // Pause
            player.stopCurrentPlayback(false)
        }
    }

    private fun registerNoisyReceiver() {
        if (!receiverRegistered) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // RECEIVER_NOT_EXPORTED exists only from API 33, hence the split; the flag keeps
                // the receiver from being exported to other apps.
                App.getAppContext().registerReceiver(becomingNoisyReceiver, noisyFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                App.getAppContext().registerReceiver(becomingNoisyReceiver, noisyFilter)
            }
            receiverRegistered = true
        }
    }

    private fun requestFocus(listener: AudioManager.OnAudioFocusChangeListener): Boolean {
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val playbackAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build()

            focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(playbackAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(listener)
                    .build()

            audioManager.requestAudioFocus(focusRequest!!)
        } else {
            @Suppress("DEPRECATION")
            audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }

        val isGranted = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
        FileLogger.log("[AudioFocus] requestAudioFocus isGranted=$isGranted")

        // For example, a call in progress makes the request return DELAYED, so isGranted is false
        // and resumeOnFocusGain becomes true; when the call ends, AUDIOFOCUS_GAIN resumes playback
        // and clears the flag.
        resumeOnFocusGain = !isGranted
        return isGranted
    }

    private fun resumePlayback()
    {
        if (player.isLinearMode() && player.getPlaybackPosition() == 0L ) {
            FileLogger.log("[AudioFocus] resumePlayback: play live")
            // Restart live playback
            player.seekTo(0,
                /* immediately = */ true,
                /* audioFocusGranted = */ true
            )
        } else {
            FileLogger.log("[AudioFocus] resumePlayback: play")
            // Resume playback
            player.playCurrent()
        }
    }

    private fun unregisterNoisyReceiver() {
        if (receiverRegistered) {
            App.getAppContext().unregisterReceiver(becomingNoisyReceiver)
            receiverRegistered = false
        }
    }

    fun suspend() {
        // While a delayed or refused request is pending, focus is kept so that the pending gain
        // can still arrive; the noisy receiver is dropped either way.
        if (!resumeOnFocusGain) {
            abandonFocus()
        }
        unregisterNoisyReceiver()
    }

    fun release() {
        abandonFocus()
        unregisterNoisyReceiver()
    }

    /**
     * Returns true when the player is minimized, since no focus is requested then, or when focus
     * was granted; on false, playback has already been paused or passed to
     * handleMissingAudioFocus.
     */
    fun tryStartPlayback(): Boolean {
        var gotFocusOrNotNeeded = true
        if (!player.isMinimized()) {
            if (requestFocus(this)) {
                registerNoisyReceiver()
            } else {
                // A NullPointerException while showing the toast is swallowed so that the pause
                // below still runs.
                try {
                    ToastHelper.getInstance().showResource(R.string.AudioFocusNotGrantedToast, Toast.LENGTH_LONG)
                } catch (_: NullPointerException) {}

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // For OREO and above, pause
                    pausePlayback()
                } else {
                    player.handleMissingAudioFocus()
                }
                gotFocusOrNotNeeded = false
            }
        }
        return gotFocusOrNotNeeded
    }

    override fun onAudioFocusChange(focusChange: Int) {
        FileLogger.log("[AudioFocus] onAudioFocusChange")

        // Ignore focus changes while the player is minimized
        if (player.isMinimized()) {
            return
        }

        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                FileLogger.log("[AudioFocus] AUDIOFOCUS_GAIN isPlayOnAudioFocus=$resumeOnFocusGain")
                // Registers the noisy receiver again, because suspend may have removed it while
                // the request was pending.
                registerNoisyReceiver()
                if (resumeOnFocusGain) {
                    resumePlayback()
                }

                // Before API 26 the helper ducks by lowering the volume itself, so gaining focus
                // restores full volume.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    player.setVolume(1.0f)
                }

                // Reset play on focus gain status
                resumeOnFocusGain = false
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                FileLogger.log("[AudioFocus] AUDIOFOCUS_LOSS_TRANSIENT")

                // Records whether playback was running, so the matching AUDIOFOCUS_GAIN resumes
                // only what this loss interrupted.
                resumeOnFocusGain = player.isCastingOrPlaying()

                if (player.isCastingOrPlaying())
                {
                    pausePlayback()
                }
            }

            AudioManager.AUDIOFOCUS_LOSS -> {
                FileLogger.log("[AudioFocus] AUDIOFOCUS_LOSS")
                // A permanent loss brings no later gain, so focus is given up and no resume is
                // scheduled; playback is paused even if nothing was playing.
                abandonFocus()

                resumeOnFocusGain = false

                pausePlayback()
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                FileLogger.log("[AudioFocus] AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK")

                // Ducks to 0.2 volume by hand before API 26; on newer versions the system ducks
                // media playback itself.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    player.setVolume(0.2f)
                }
            }
        }
    }
}
