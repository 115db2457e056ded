/*
 * Counts down a timed preview on the main thread. The caller sets the duration and start time;
 * remainingMillis derives the time left from the wall clock. schedule posts an expiry callback and
 * a warning one second before the end. start either begins playback and schedules, or, when the
 * player is already playing or casting, only refreshes the notification and reports a start.
 * pause, stop and reset each cancel all posted callbacks, but only reset clears the stored values.
 */
package telmevia

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.model2.TypedId
import app.model3.ChannelKind
import tv.perception.android.App
import tv.perception.android.player.PlayerController
import tv.perception.clients.mobile.android.R

class TelmeViaTimer(private val channelId: Long, private var channelType: ChannelKind, private var listener: Listener?) {
    private val handler = Handler(Looper.getMainLooper())
    private var startedAt: Long? = null //Time when the preview timer is started
    private var storedDuration: Long? = null //Length of the preview
    private var scheduled = false
    private var paused: Boolean? = null
    private var started: Boolean? = null

    /**
     * Without a start time, the whole stored duration is returned; a missing duration counts as 0.
     * Otherwise the result is duration minus elapsed time, floored at 0. Example: a duration of
     * 30000 started 29500 ms ago gives 500.
     */
    val remainingMillis: Long
        get() {
            val duration = storedDuration ?: 0
            val startedAt = startedAt ?: return duration
            val elapsed = System.currentTimeMillis() - startedAt
            val remaining = duration - elapsed
            return Math.max(remaining, 0)
        }
    /**
     * True during the last second, and also once time has run out or when no duration is set,
     * because remainingMillis is then 0.
     */
    val isWarning: Boolean
        get() = remainingMillis <= 1000

    fun start() {
        started = true
        val playerController = PlayerController.getInstance()
        // When nothing is playing or casting, playback starts and the timer is scheduled.
        // onStarted is reported only in the other branch.
        if (!playerController.isCastingOrPlaying) {
            PlayerController.getInstance().playCurrent()
            schedule()
        } else {
            playerController.notificationHelper.refresh()
            listener?.onStarted()
        }
    }

    private fun onTimerFired(fpTimer: TelmeViaTimer) {
        fpTimer.listener?.onExpired()
    }

    fun isScheduled(): Boolean {
        return scheduled
    }

    fun pause() {
        // Removes every pending callback on this handler, both expiry and warning. The start time
        // is left untouched, so remainingMillis keeps following the clock unless the caller
        // changes it.
        handler.removeCallbacksAndMessages(null)
        listener?.onPaused()
    }

    fun stop() {
        handler.removeCallbacksAndMessages(null)
        listener?.onStopped()
    }

    /**
     * Clears the timing values, so remainingMillis reads 0 until a new duration is set; no
     * listener is notified.
     */
    fun reset() {
        startedAt = null
        storedDuration = null
        paused = null
        handler.removeCallbacksAndMessages(null)
    }

    fun setStartedAt(startedAt: Long?) {
        this.startedAt = startedAt
    }

    fun setStoredDuration(storedDuration: Long?) {
        this.storedDuration = storedDuration
    }

    fun setPaused(paused: Boolean?) {
        this.paused = paused
    }

    fun getStoredDuration(): Long? {
        return storedDuration
    }

    fun getPaused(): Boolean? {
        return paused
    }

    fun getStarted(): Boolean? {
        return started
    }

    fun showEndedDialog() {
        val playerController = PlayerController.getInstance()
        val data = Bundle()
        data.putSerializable("extra_error_data", TypedId(playerController.currentContentId, playerController.contentType2))
        data.putBoolean("free_preview", true)
        // Reports the end of the preview through the player's error path, passing a bundle with
        // the current content id and type plus a flag marking it as a preview.
        playerController.showError(11, App.getAppContext().getString(R.string.TelmeViaEnded), data)
    }

    fun schedule() {
        handler.removeCallbacksAndMessages(null)
        // While the player is minimized, nothing is posted, though earlier callbacks have already
        // been cancelled.
        if (PlayerController.getInstance().isMinimized) {
            return
        }
        val remaining = remainingMillis
        // A remaining time of 0 posts nothing and leaves the flag alone. Example: with 5000 ms
        // left, expiry is posted at 5000 and the warning at 4000; with 800 ms left, expiry is
        // posted at 800 and the warning fires immediately.
        if (remaining > 0) {
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({ onTimerFired(this@TelmeViaTimer) } ,Math.max(remaining, 0))
            scheduled = true
            if (remaining <= 1000) {
                listener?.onWarning()
            } else {
                handler.postDelayed({ listener?.onWarning() }, remaining - 1000)
            }
        }
    }

    interface Listener {
        fun onPaused()
        fun onStopped()
        fun onWarning()
        fun onExpired()
        fun onStarted()
    }
}
