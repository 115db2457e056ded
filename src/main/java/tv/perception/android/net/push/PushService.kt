/*
 * Background service that keeps one websocket open through ApiClient and hands every socket event
 * to a PushSubscriber. onCreate must assign the subscriber before opening the socket, because each
 * listener callback uses it. A close reconnects at once and an open resets the retry count. A
 * failure reconnects after a quadratic delay posted on the main-looper handler. onDestroy sets a
 * flag, drops pending reconnects and lets the subscriber close the socket.
 */
package tv.perception.android.net.push

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import app.util2.FileLogger

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString

import java.util.concurrent.TimeUnit

import kotlin.math.pow

import tv.perception.android.net.ApiClient

/**
 * Service that is running in the background and performs various push operations using WebSockets.
 */
class PushService : Service() {

    private lateinit var mPushSubscriber: PushSubscriber
    private var mRetryCount = 0
    /**
     * Written on the main thread and read from createWebSocket, which also runs from OkHttp's
     * listener threads.
     */
    @Volatile private var mDestroyed = false
    private val mHandler = Handler(Looper.getMainLooper())

    private val mWebSocketListener = object : WebSocketListener() {

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            FileLogger.log("[WEBSOCKET] onClosed")
            mPushSubscriber.onClosed(code, reason)
            // A clean close reconnects immediately, with no back-off.
            mRetryCount = 0
            createWebSocket()
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            FileLogger.log("[WEBSOCKET] onFailure")
            // Incremented before the delay is computed, so the first failure waits 1 s rather than
            // 0.
            mRetryCount++
            mPushSubscriber.onFailure(t)
            createWebSocketDelayed()
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            FileLogger.log("[WEBSOCKET] onMessage: $text")
            mPushSubscriber.onMessageReceived(text)
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            FileLogger.log("[WEBSOCKET] onMessage: ${bytes.hex()}")
            mPushSubscriber.onMessageReceived(bytes)
        }

        override fun onOpen(webSocket: WebSocket, response: Response) {
            FileLogger.log("[WEBSOCKET] onOpen")
            mRetryCount = 0
            mPushSubscriber.onOpen(webSocket)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            FileLogger.log("[WEBSOCKET] onClosing")
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        mPushSubscriber = PushSubscriberImpl()
        createWebSocket()
    }

    override fun onDestroy() {
        mDestroyed = true
        // Drops queued reconnects so none fire after destruction; the flag check in
        // createWebSocket covers reconnects started from listener callbacks.
        mHandler.removeCallbacksAndMessages(null)
        // Guards the lateinit read in case it was never assigned.
        if (this::mPushSubscriber.isInitialized) {
            mPushSubscriber.onDestroy()
        }
        super.onDestroy()
    }

    private fun createWebSocket() {
        if (mDestroyed) return
        FileLogger.log("[WEBSOCKET] createWebSocket...")
        ApiClient.createWebSocket(mWebSocketListener)
    }

    private fun createWebSocketDelayed() {
        // Quadratic back-off in seconds, capped at 30 minutes
        val delay = (mRetryCount.toDouble().pow(2.0) * 1000L).toLong().coerceAtMost(TimeUnit.MINUTES.toMillis(30))
        FileLogger.log("[WEBSOCKET] createWebSocketDelayed: delay = $delay")
        mHandler.postDelayed(
            { createWebSocket() }, delay
        )
    }

    companion object {
        fun startService(context: Context) {
            context.startService(Intent(context, PushService::class.java))
        }
        fun stopService(context: Context) {
            context.stopService(Intent(context, PushService::class.java))
        }
    }
}
