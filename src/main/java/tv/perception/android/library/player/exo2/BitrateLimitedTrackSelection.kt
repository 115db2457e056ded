/*
 * Adaptive track selection that passes the format check the larger of the limiter's maximum
 * bitrate and the measured effective bitrate. The player builds it through the nested Factory.
 * Each createAdaptiveTrackSelection call makes a new selection that shares the factory's
 * durations, fractions, clock and limiter.
 */
package tv.perception.android.library.player.exo2

import app.playerinfo.BitrateLimiter
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.AdaptationCheckpoint
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.util.Clock
import com.google.common.collect.ImmutableList

/**
 * A custom track selection which uses at least [BitrateLimiter.getMaxBitrate] as the effective bitrate
 * when deciding whether a format can be selected.
 */
class BitrateLimitedTrackSelection(
    group: TrackGroup,
    tracks: IntArray,
    type: Int,
    bandwidthMeter: BandwidthMeter,
    minDurationMs: Long,
    maxDurationMs: Long,
    minDurationForQualityIncreaseMs: Long,
    maxWidth: Int,
    maxHeight: Int,
    bandwidthFraction: Float,
    bufferedFraction: Float,
    adaptationCheckpoints: List<AdaptationCheckpoint>,
    clock: Clock,
    private val bitrateLimiter: BitrateLimiter,
) : AdaptiveTrackSelection(
    group,
    tracks,
    type,
    bandwidthMeter,
    minDurationMs,
    maxDurationMs,
    minDurationForQualityIncreaseMs,
    maxWidth,
    maxHeight,
    bandwidthFraction,
    bufferedFraction,
    adaptationCheckpoints,
    clock
) {

    /**
     * Only the bitrate argument changes; the decision itself is left to the parent. For example,
     * with a limiter value of 3,000,000 and a measured 1,500,000, the parent sees 3,000,000, while
     * a measured 4,000,000 passes through unchanged.
     */
    override fun canSelectFormat(format: Format, trackBitrate: Int, effectiveBitrate: Long): Boolean {
        return super.canSelectFormat(format, trackBitrate, Math.max(bitrateLimiter.getMaxBitrate(), effectiveBitrate))
    }

    /**
     * Takes the duration arguments as Int and widens them to Long when each selection is built;
     * all other values are kept and reused for every selection it creates.
     */
    class Factory(
        private val minDurationMs: Int,
        private val maxDurationMs: Int,
        private val minDurationForQualityIncreaseMs: Int,
        private val bandwidthFraction: Float,
        private val bufferedFraction: Float,
        private val clock: Clock,
        private val bitrateLimiter: BitrateLimiter,
    ) : AdaptiveTrackSelection.Factory(
        minDurationMs,
        maxDurationMs,
        minDurationForQualityIncreaseMs,
        bandwidthFraction,
        bufferedFraction,
        clock
    ) {
        override fun createAdaptiveTrackSelection(
            group: TrackGroup,
            tracks: IntArray,
            type: Int,
            bandwidthMeter: BandwidthMeter,
            adaptationCheckpoints: ImmutableList<AdaptationCheckpoint>,
        ): AdaptiveTrackSelection {
            // Track type, maximum width and maximum height are fixed literals here rather than
            // taken from the arguments or factory. An empty checkpoint list is passed in place of
            // the adaptationCheckpoints argument.
            return BitrateLimitedTrackSelection(
                group,
                tracks,
                0,
                bandwidthMeter,
                minDurationMs.toLong(),
                maxDurationMs.toLong(),
                minDurationForQualityIncreaseMs.toLong(),
                1279,
                719,
                bandwidthFraction,
                bufferedFraction,
                ImmutableList.of(),
                clock,
                bitrateLimiter
            )
        }

    }
}
