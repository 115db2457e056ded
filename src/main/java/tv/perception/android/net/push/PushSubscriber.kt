/*
 * Receives the events PushService forwards from its websocket listener, plus onDestroy when the
 * service ends.
 */
package tv.perception.android.net.push

import okhttp3.WebSocket

import okio.ByteString

interface PushSubscriber {
    fun onOpen(webSocket: WebSocket)
    fun onClosed(code: Int, reason: String)
    fun onFailure(throwable: Throwable)
    fun onMessageReceived(text: String)
    fun onMessageReceived(bytes: ByteString)
    fun onDestroy()
}
