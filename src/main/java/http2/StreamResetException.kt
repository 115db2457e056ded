/*
 * An IOException that carries the ErrorCode with which a stream was reset.
 */
package http2

import java.io.IOException

class StreamResetException internal constructor(@JvmField val errorCode: ErrorCode) : IOException("stream was reset: $errorCode")
