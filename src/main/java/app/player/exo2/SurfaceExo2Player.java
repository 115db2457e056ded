/*
 * Adapts the shared ExoPlayer wrapper to a SurfaceView: it attaches and clears the video surface
 * as SurfaceHolder callbacks arrive, sizes an AspectRatioFrameLayout from each reported video size
 * and fit mode, and fills track language ids. Buffer, adaptation and track-selection options come
 * from PlayerSettings. Bandwidth values go through StreamQuality.getBandwidthReserve, and the live
 * estimate from getBandwidth is preferred whenever it is positive.
 */
package app.player.exo2;

import android.content.Context;
import android.view.SurfaceHolder;

import app.language.selection.StreamTrackSelector;
import app.playerinfo.BitrateLimiter;
import app.session.PlayerSettings;
import app.session.SessionConfig;
import app.util2.FileLogger;
import app.util2.UserAgent;
import app.util2.DeviceUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import java.util.List;

import player.PlaybackType;
import player.PlayerListener;

import tv.perception.android.library.model.MediaTrack;
import tv.perception.android.library.player.exo2.Exo2Player;
import tv.perception.android.model.PlaybackReport;
import tv.perception.android.player.StreamQuality;

import com.google.android.exoplayer2.video.VideoSize;

/**
 * SurfaceView based ExoPlayer.
 */
public class SurfaceExo2Player extends Exo2Player {

    public SurfaceExo2Player(Context context, PlayerListener listener, int minBitrate) {
        super(context, listener, minBitrate);
    }

    @Override
    protected DefaultBandwidthMeter getBandwidthMeter() {
        // The first call builds a meter; after that a new meter replaces the old one on every call
        // while the live estimate is positive. When the estimate is zero or below, the existing
        // meter is returned unchanged.
        if (bandwidthMeter == null) {
            bandwidthMeter = createBandwidthMeter(position);
        }
        else if (getBandwidth() > 0) {
            bandwidthMeter = createBandwidthMeter(getBandwidth());
        }
        return bandwidthMeter;
    }

    @Override
    public PlaybackReport getPlaybackReport() {
        // Width and height are the last values from onVideoSizeChanged. Buffer level and duration
        // are filled only while a player exists; duration goes from milliseconds to whole seconds
        // by truncation, e.g. 125900 ms gives 125.
        PlaybackReport report = new PlaybackReport();
        report.setVideoWidth(videoWidth);
        report.setVideoHeight(videoHeight);
        report.setMaxDeviceBitrate(UserAgent.getMaxVideoBitrate());
        if (player != null) {
            report.setBufferFull(player.getBufferedPercentage());
            report.setContentDuration((int) (player.getDuration() / 1000));
        }
        return report;
    }

    @Override
    public int openStream(String url, long position) {
        FileLogger.log("[EXO] play URL: " + url + " from: " + position);
        // The previous player is released before the new URL is stored, so releasePlayer can keep
        // its bandwidth estimate; the start position goes into lastTime. The return value is
        // always 0.
        releasePlayer();
        this.url = url;
        lastTime = position;
        setPlayWhenReady(true);
        if (player != null) {
            player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        }
        return 0;
    }

    @Override
    public void setFitMode(int fitMode) {
        super.setFitMode(fitMode);
        // The resize mode is applied only when the layout exists; otherwise it takes effect at the
        // next onVideoSizeChanged.
        if (aspectRatioLayout != null) {
            aspectRatioLayout.setResizeMode(aspectResizeMode());
        }
    }

    @Override
    public void setSpeed(float speed) {
        // With no player the speed is dropped, not stored for later.
        if (player != null) {
            player.setPlaybackSpeed(speed);
        }
    }

    @Override
    public void releasePlayer() {
        // The current estimate is kept only while the player is playing but not yet ready.
        // Otherwise the previously saved value stays. This must run before super.releasePlayer
        // tears the player down.
        lastBandwidth = (isPlaying() && !isReadyToPlay() ? getBandwidth() : lastBandwidth);

        super.releasePlayer();
    }

    @Override
    public void onRenderedFirstFrame() {
        super.onRenderedFirstFrame();
        StreamTrackSelector.selectSubStreamsOnStart();
    }

    @Override
    protected float getBandwidthFraction() {
        return PlayerSettings.getBandwidthFraction();
    }

    @Override
    protected BitrateLimiter getBitrateLimiter(long bitrate) {
        // Only the sign of the passed bitrate matters: when positive the reserve is computed from
        // the live estimate, otherwise from 0.
        return super.getBitrateLimiter(StreamQuality.getBandwidthReserve(bitrate > 0 ? getBandwidth() : 0));
    }

    /**
     * These overrides give the base class buffer and adaptation durations from PlayerSettings at
     * the time it asks for them.
     */
    @Override
    protected int getBufferForPlaybackAfterRebufferMs() {
        return PlayerSettings.getBufferForPlaybackAfterRebufferMs();
    }

    @Override
    protected int getBufferForPlaybackMs() {
        return PlayerSettings.getBufferForPlaybackMs();
    }

    @Override
    protected int getMaxBufferMs() {
        return PlayerSettings.getBufferMaxMs();
    }

    @Override
    protected int getMaxDurationForQualityDecreaseMs() {
        return PlayerSettings.getMaxDurationForQualityDecrease();
    }

    @Override
    protected int getMinBufferMs() {
        return PlayerSettings.getBufferMinMs();
    }

    @Override
    protected int getMinDurationForQualityIncreaseMs() {
        return PlayerSettings.getMinDurationForQualityIncrease();
    }

    @Override
    protected int getMinDurationToRetainAfterDiscardMs() {
        return PlayerSettings.getMinDurationToRetainAfterDiscard();
    }

    @Override
    protected int getSlidingWindowMaxWeight() {
        return PlayerSettings.getSlidingWindowMaxWeight();
    }

    @Override
    public void onVideoSizeChanged(VideoSize format) {
        videoWidth = format.width;
        videoHeight = format.height;
        pixelAspectRatio = format.pixelWidthHeightRatio;

        FileLogger.log("[EXO] onVideoSizeChanged width=" + videoWidth + " height=" + videoHeight + " ratio=" + pixelAspectRatio);

        if (player != null) {
            // Display aspect is width times pixel aspect ratio over height, with 1.0 when height
            // is 0 to avoid dividing by zero; e.g. 720x576 with ratio 1.42 gives about 1.78.
            aspectRatioLayout.setAspectRatio(videoHeight == 0 ? 1.0f : ((float) videoWidth * pixelAspectRatio) / videoHeight);
            aspectRatioLayout.setResizeMode(aspectResizeMode());
        }

        // A size without positive width and height is reported as audio playback; any real size
        // reports null.
        if (videoWidth <= 0 || videoHeight <= 0) {
            listener.onPlaybackTypeChanged(PlaybackType.AUDIO);
        }
        else {
            listener.onPlaybackTypeChanged(null);
        }

        // Measurement is posted to the layout's UI queue so it runs after this callback, once the
        // new ratio is set.
        aspectRatioLayout.post(() -> relayoutVideo(SurfaceExo2Player.this));
    }

    @Override
    protected List getTracks(int trackType) {
        // The base list is changed in place: each track with language id 0 and a non-null ISO code
        // gets the id SessionConfig finds for that code. The unchecked cast means every item must
        // be a MediaTrack.
        List tracks = super.getTracks(trackType);
        for (MediaTrack track : (List<MediaTrack>) tracks) {
            if (track.getLanguageId() == 0) {
                String iso = track.getLanguageIso();
                if (iso != null) {
                    track.setLanguageId(SessionConfig.findLanguageId(iso));
                }
            }
        }
        return tracks;
    }

    // Fit modes 1..4 map to the resize mode of the same value, anything else to 0
    private int aspectResizeMode() {
        switch (fitMode) {
            case 1:
                return AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH;
            case 2:
                return AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT;
            case 3:
                return AspectRatioFrameLayout.RESIZE_MODE_FILL;
            case 4:
                return AspectRatioFrameLayout.RESIZE_MODE_ZOOM;
            default:
                return AspectRatioFrameLayout.RESIZE_MODE_FIT;
        }
    }

    private static void relayoutVideo(SurfaceExo2Player player) {
        player.measureVideoView();
    }

    @Override
    public boolean allowChunklessPreparation() {
        // Each flag passes through DeviceUtils.isTrue; tunneling alone is returned straight from
        // PlayerSettings.
        return DeviceUtils.isTrue(PlayerSettings.isHlsChunklessPreparation());
    }

    @Override
    public boolean allowVideoMixedMimeTypeAdaptiveness() {
        return DeviceUtils.isTrue(PlayerSettings.getVideoMixedMimeTypeAdaptiveness());
    }

    @Override
    public boolean isTunnelingEnabled() {
        return PlayerSettings.isTunnelingEnabled();
    }

    @Override
    public boolean allowVideoNonSeamlessAdaptiveness() {
        return DeviceUtils.isTrue(PlayerSettings.getVideoNonSeamlessAdaptiveness());
    }

    @Override
    public boolean allowAudioMixedSampleRateAdaptiveness() {
        return DeviceUtils.isTrue(PlayerSettings.getAudioMixedSampleRateAdaptiveness());
    }


    @Override
    protected DefaultBandwidthMeter createBandwidthMeter(long bandwidth) {
        // The live estimate wins when positive and the argument is only a fallback; e.g. estimate
        // 0 and argument 5000000 build the meter from getBandwidthReserve(5000000).
        long currentBandwidth = getBandwidth();
        return super.createBandwidthMeter(StreamQuality.getBandwidthReserve(currentBandwidth > 0 ? currentBandwidth : bandwidth));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        FileLogger.log("[EXO] surface created");
        if (player != null) {
            // The listener is told it is ready whether or not a player took the surface.
            player.setVideoSurface(holder.getSurface());
        }
        if (listener != null) {
            listener.onReady();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        FileLogger.log("[EXO] surfaceDestroyed");
        if (player != null) {
            player.clearVideoSurface();
        }
    }

    @Override
    public boolean allowAudioMixedChannelCountAdaptiveness() {
        return DeviceUtils.isTrue(PlayerSettings.getAudioMixedChannelCountAdaptiveness());
    }

    @Override
    public boolean allowAudioMixedMimeTypeAdaptiveness() {
        return DeviceUtils.isTrue(PlayerSettings.getAudioMixedMimeTypeAdaptiveness());
    }
}
