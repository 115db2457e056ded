/*
 * Holds a maximum bitrate, which starts unlimited as Long.MAX_VALUE, and logs every new value
 * given to it.
 */
package app.playerinfo

import app.util2.FileLogger

class BitrateLimiter {
    private var maxBitrate = Long.MAX_VALUE

    fun getMaxBitrate(): Long {
        return maxBitrate
    }

    fun limitMaxBitrate(maxBitrate: Long) {
        FileLogger.log("[EXO][BITRATE] limitMaxBitrate() bitrate=" + (if (maxBitrate == Long.MAX_VALUE) "MAX_VALUE" else maxBitrate.toString()))
        this.maxBitrate = maxBitrate
    }
}
