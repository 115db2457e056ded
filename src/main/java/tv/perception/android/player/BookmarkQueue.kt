/*
 * Steps playback through highlight bookmarks in order on the main thread. updateBookmarks filters
 * the latest list into highlightStack; each posted NextBookmarkTask seeks to the next one and adds
 * it to history, and scheduleCurrentDelay queues the following step after that bookmark's
 * duration. An empty stack clears pending and reports onFinished, and restart and stop reset
 * history.
 */
package tv.perception.android.player

import android.os.Handler
import android.os.Looper
import java.util.ArrayDeque
import tv.perception.android.model.Bookmark

class BookmarkQueue(private val player: PlayerController) {

    private val bookmarks = arrayListOf<Bookmark>()
    private val highlightStack: ArrayDeque<Bookmark> = ArrayDeque()
    private val history = arrayListOf<Bookmark>()

    private var current: Bookmark? = null
    private val handler: Handler = Handler(Looper.getMainLooper())

    var pending: Boolean = false
    var minTimestamp: Long = 0

    var listener: Listener? = null

    /**
     * push adds at the front, so pollLast returns the first bookmark pushed, which keeps the
     * list's order; it returns null when the stack is empty.
     */
    private fun pollHighlight() = highlightStack.pollLast()

    private fun seekToNext(): Bookmark? {
        pending = true
        return pollHighlight()?.also { bk ->
            listener?.onSeek(bk)
            // In linear mode the seek value is how far back from now the bookmark lies; otherwise
            // the bookmark's own timestamp is used.
            val ts = if (player.isLinearMode()) System.currentTimeMillis() - bk.getTimestampWithServerDiff(true)
            else bk.timestamp
            player.seekTo(ts, true, false)
        }
    }

    private inner class NextBookmarkTask : Runnable {

        override fun run() {
            current = seekToNext()
            if (current == null) {
                pending = false
                listener?.onFinished()
            } else
                history.add(current!!)
        }
    }

    private fun scheduleUpdate() {
        handler.removeCallbacksAndMessages(null)
        handler.post(NextBookmarkTask())
        pending = true
    }

    fun cancelPending() {
        handler.removeCallbacksAndMessages(null)
    }

    fun potentiallyUpdateBookmarks(value: ArrayList<Bookmark>) {
        bookmarks.clear()
        bookmarks.addAll(value)

        updateBookmarks()
        if (pending) scheduleUpdate()
    }

    fun updateBookmarks() {
        highlightStack.clear()

        // Only highlights after the last played one and at or after minTimestamp qualify, and -1
        // lets all through when history is empty. E.g. last played 500 with highlights at 100, 600
        // and 900 queues 600, then 900.
        val lastTime = history.lastOrNull()?.timestamp ?: -1L
        for (bk in bookmarks) if (bk.timestamp >= minTimestamp) {
            if (bk.timestamp > lastTime) if (bk.isHighlight) highlightStack.push(bk)
        }
    }

    fun restart() {
        listener?.onCleared()

        history.clear()
        updateBookmarks()
        handler.removeCallbacksAndMessages(null)
        handler.post(NextBookmarkTask())

        pending = true
    }

    fun scheduleCurrentDelay(): Long {
        current?.let { bk ->
            handler.postDelayed(NextBookmarkTask(), bk.duration)
            return bk.duration
        }
        return Long.MAX_VALUE
    }

    fun stop() {
        pending = false

        listener?.onFinished()

        bookmarks.clear()
        highlightStack.clear()
        history.clear()

        handler.removeCallbacksAndMessages(null)
    }

    interface Listener {
        fun onSeek(bookmark: Bookmark)
        fun onCleared()
        fun onFinished()
    }
}
