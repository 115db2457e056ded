/*
 * Stores the most recently opened socket and parses each text message as a JSON-RPC response,
 * logging its result and any error. Close, failure and binary events do nothing. On destroy it
 * closes the stored socket with code 1000. sendMessage builds a request per MessageType and sends
 * its Jackson serialisation only once a socket has opened.
 */
package tv.perception.android.net.push

import com.fasterxml.jackson.databind.ObjectMapper

import app.util2.FileLogger

import okhttp3.WebSocket

import okio.ByteString

import tv.perception.android.net.push.model.RpcRequest
import tv.perception.android.net.push.model.RpcResponse

class PushSubscriberImpl : PushSubscriber {

    private var mWebSocket: WebSocket? = null
    private val mObjectMapper: ObjectMapper = ObjectMapper()


    override fun onOpen(webSocket: WebSocket) {
        // Replaced on every reopen, so sends and the final close go to the latest socket.
        mWebSocket = webSocket
    }

    override fun onClosed(code: Int, reason: String) {
    }

    override fun onFailure(throwable: Throwable) {
    }

    override fun onMessageReceived(text: String) {
        // Jackson throws on text that is not a valid response, and the exception goes back up to
        // the listener's onMessage.
        val rpcResponse: RpcResponse = mObjectMapper.readValue(text, RpcResponse::class.java)
        FileLogger.log("[WEBSOCKET] parsed received message: ${rpcResponse.result}")
        if (rpcResponse.error != null) {
            FileLogger.log("[WEBSOCKET] error: code=${rpcResponse.error.code} message=${rpcResponse.error.message}")
        }
    }

    override fun onMessageReceived(bytes: ByteString) {
    }

    override fun onDestroy() {
        // Does nothing if no socket ever opened.
        mWebSocket?.close(CODE_CLOSE_NORMAL, "Service destroyed")
    }

    /**
     * Silently drops the message when no socket has opened yet.
     */
    private fun sendMessage(type: MessageType) {
        if (mWebSocket == null) return
        val rpcRequest = when (type) {
            MessageType.TEST -> RpcRequest().apply {
                id = 123
                method = "hello"
                params = linkedMapOf<String, Any>("name" to "Jack")
            }
            // No id is set here, unlike the TEST request.
            MessageType.SUBSCRIPTIONS_CHANGED -> RpcRequest().apply {
                method = "notification"
                params = linkedMapOf<String, Any>("subscriptionsChanged" to true)
            }
        }
        val jsonRpc = rpcRequest?.let { mObjectMapper.writeValueAsString(it) }
        FileLogger.log("[WEBSOCKET] sending message: jsonRpc=$jsonRpc")
        jsonRpc?.let { mWebSocket?.send(it) }
    }

    private enum class MessageType {
        TEST, SUBSCRIPTIONS_CHANGED
    }

    private companion object {
        private const val CODE_CLOSE_NORMAL = 1000
        private const val CODE_CLOSE_GOING_AWAY = 1001
    }
}
