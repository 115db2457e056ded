/*
 * Receives the events of individual streams, each keyed by stream id: resets, data and header
 * frames. The companion supplies defaultHandler, which ignores resets and returns true for every
 * data and header event.
 */
package http2

import app.io.BufferedSource

internal interface StreamEventHandler {

    fun onRstStream(streamId: Int, errorCode: ErrorCode)

    fun onData(streamId: Int, source: BufferedSource, length: Int, inFinished: Boolean): Boolean

    fun onRequestHeaders(streamId: Int, requestHeaders: List<Header>): Boolean

    fun onResponseHeaders(streamId: Int, responseHeaders: List<Header>, inFinished: Boolean): Boolean

    companion object {

        @JvmField
        val defaultHandler: StreamEventHandler = NoOpHandler()

        private class NoOpHandler : StreamEventHandler {
            override fun onRstStream(streamId: Int, errorCode: ErrorCode) {
            }

            // Reads exactly length bytes from source and drops them, so the data is consumed
            // rather than left unread.
            override fun onData(streamId: Int, source: BufferedSource, length: Int, inFinished: Boolean): Boolean {
                source.skip(length.toLong())
                return true
            }

            override fun onRequestHeaders(streamId: Int, requestHeaders: List<Header>): Boolean {
                return true
            }

            override fun onResponseHeaders(streamId: Int, responseHeaders: List<Header>, inFinished: Boolean): Boolean {
                return true
            }
        }
    }
}
