/*
 * Wraps an ExoPlayer instance behind the BasePlayer interface: it inflates the video layout and
 * subtitle view, builds a player lazily with DRM, load control, bandwidth meter and track
 * selector, and reports state, formats, sizes and errors to a PlayerListener. openStream(), and a
 * seekTo() made while no player exists, call setPlayWhenReady(), whose prepare() creates and loads
 * a player only when none exists. releasePlayer() and handleError() drop that player, so the next
 * such call rebuilds it. Player and media-source callbacks update shared fields such as
 * startPending, resumePending, seeking, frameRate, webVtt and the stored video size, and later
 * callbacks read them. The bandwidth meter is static, so every instance shares one; bitrate caps
 * reach only the next player built, while height caps and track choices change the live track
 * selector at once.
 */
package tv.perception.android.library.player.exo2;

import tv.perception.clients.mobile.android.R;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.playerinfo.BitrateLimiter;
import app.playerinfo.HevcSafeDecoderSelector;
import app.playerinfo.PlayerInfoView;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import app.util2.UserAgent;

import player.BasePlayer;
import player.PlayerException;
import player.PlayerListener;
import player.PlaybackType;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SubtitleView;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.video.VideoSize;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ExoPlayer;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLDisplay;

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.DrmSessionManager;

import tv.perception.android.library.model.AudioTrackEntry;
import tv.perception.android.library.model.MediaTrack;
import tv.perception.android.library.model.PlaybackInfo;
import tv.perception.android.library.model.StreamFormatInfo;
import tv.perception.android.library.model.SubtitleEntry;
import tv.perception.android.library.player.DrmType;

/**
 *  Player implementation based on ExoPlayer.
 */
public class Exo2Player extends BasePlayer implements SurfaceHolder.Callback, Player.Listener, AudioCapabilitiesReceiver.Listener, MediaSourceEventListener {

    //*****************************************************************************
    // static/global
    //*****************************************************************************

    protected static DefaultBandwidthMeter bandwidthMeter = null;

    //*****************************************************************************
    // protected
    //*****************************************************************************

    protected AspectRatioFrameLayout aspectRatioLayout;
    /**
     * Attached to the player in prepare() and again in surfaceCreated(); onDestroy() paints its
     * surface black.
     */
    protected SurfaceView           surfaceView;
    protected TextureView           textureView;
    protected SubtitleView          subtitleView;
    /**
     * Null until prepare() builds it and null again after releasePlayer(); many methods check for
     * null and then do nothing, or store a value for the next prepare().
     */
    protected ExoPlayer               player;
    /**
     * Created together with the player in prepare() and dropped with it; setQuality(),
     * clearMaxVideoHeight() and selectTrack() change its parameters on the live player.
     */
    protected DefaultTrackSelector             trackSelector;
    /**
     * Rebuilt by setStarted() and stopped by clearStarted(); onLoadCompleted() passes it the
     * latest media URI.
     */
    protected PlayerInfoView              statsReporter;
    /**
     * Source for the current url, built in prepare() with this object registered for its load and
     * format events.
     */
    protected MediaSource           mediaSource;
    /**
     * True when the latest text-track format seen by onDownstreamFormatChanged() is text/vtt;
     * onCues() reads it to decide whether to rebuild cues.
     */
    private boolean webVtt;

    protected Context               context;
    protected AudioCapabilitiesReceiver    audioCapabilitiesReceiver;

    /**
     * Set by openStream() and loaded by prepare(); openStream() compares a new url against it to
     * decide whether the current player can stay.
     */
    protected String url;
    /**
     * Set by createMediaSource() from the inferred content type and handed to the stats reporter
     * in setStarted().
     */
    protected String streamType;

    /**
     * Last size seen by onVideoSizeChanged(); onSeekEnd() and surfaceCreated() replay it, and
     * getPlaybackReport() reports width and height.
     */
    protected int videoWidth;

    protected int videoHeight;

    /**
     * Width-to-height ratio of one pixel; it is multiplied into width over height to get the
     * displayed ratio.
     */
    protected float pixelAspectRatio;

    /**
     * Last rate passed to onFrameRateChanged(); -1 means nothing has been reported since the last
     * reset.
     */
    private float frameRate = -1;

    /**
     * Kept across players, so a reporter built later in setStarted() starts with the last known
     * media URI.
     */
    private Uri currentUri;

    /**
     * Set by handleError() and while prepare() builds a player; cleared only after a media source
     * has been set and prepared.
     */
    protected boolean failed;

    /**
     * True from prepare() until the next READY state, which reads it to run the initial seek and
     * passes it to onBufferingStarted().
     */
    protected boolean startPending;

    /**
     * Set when the player reports a seek discontinuity, cleared at the start of every prepare()
     * call.
     */
    protected boolean resumePending;

    /**
     * Set by seekTo() on a live player and cleared on every READY state; isSeeking() returns it.
     */
    private boolean seeking;

    /**
     * Created on first use by getBitrateLimiter() and kept for the life of this instance, so every
     * track selector built later shares the same limiter.
     */
    protected BitrateLimiter bitrateLimiter;

    /**
     * Read by createTrackSelector() and cast to int there; the default Integer.MAX_VALUE fits and
     * means no cap.
     */
    protected long maxBitrate = Integer.MAX_VALUE;

    /**
     * Applied by createTrackSelector(); setQuality() and clearMaxVideoHeight() also change it.
     */
    protected int maxVideoHeight = Integer.MAX_VALUE;

    /**
     * Recomputed on every createTrackSelector() call, so only the device check there decides its
     * value.
     */
    protected int maxVideoWidth = Integer.MAX_VALUE;

    /**
     * Bandwidth snapshot from stop(), returned by getBandwidth() when no player is playing.
     */
    protected long lastBandwidth;

    //*****************************************************************************
    // constructor
    //*****************************************************************************

    /**
     * Creates instance and assigns context.
     *
     * @param context    context
     * @param listener   listener for player state changes
     * @param minBitrate initial bitrate estimate for the bandwidth meter
     */
    public Exo2Player(Context context, PlayerListener listener, long minBitrate) {
        super();
        this.context = context;
        this.minBitrate = minBitrate;
        this.updateIntervalMs = 2000;
        // Runs before any player exists, so the getBandwidth() inside returns lastBandwidth, which
        // is still 0; with a positive minBitrate the shared meter is therefore replaced each time
        // an instance is constructed.
        getBandwidthMeter();
        this.listener = listener;
        // Registers this object for capability callbacks; release() unregisters it, so an instance
        // that is never released keeps receiving onAudioCapabilitiesChanged().
        audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(context, this);
        audioCapabilitiesReceiver.register();
        // onVideoSizeChanged() letterboxes for any displayMode other than
        // PLAYER_DISPLAY_MODE_FULL_SCREEN.
        displayMode = "PLAYER_DISPLAY_MODE_LETTER_BOX";
        // Inflated without a parent; the caller attaches it through getView(), and
        // onVideoSizeChanged() reads that parent's size, so the layout has to be attached before
        // video sizes arrive.
        aspectRatioLayout = (AspectRatioFrameLayout) LayoutInflater.from(context).inflate(R.layout.player_exoplayer_v2, null);
        // Handed to PlayerInfoView in setStarted(), shown there and hidden again by
        // clearStarted().
        titleView = aspectRatioLayout.findViewById(R.id.text_stats);
        surfaceView = aspectRatioLayout.findViewById(R.id.surface_view);
        // Makes surfaceCreated() reattach a live player whenever the surface is created again.
        surfaceView.getHolder().addCallback(this);
        textureView = aspectRatioLayout.findViewById(R.id.texture_view);
        subtitleView = aspectRatioLayout.findViewById(R.id.subtitles);
        // These user defaults are applied first; setStyle() and setFractionalTextSize() below
        // replace them.
        subtitleView.setUserDefaultStyle();
        subtitleView.setUserDefaultTextSize();
        // White text on a transparent background and window, with a black outline edge and the
        // default typeface, since the last argument is null.
        CaptionStyleCompat style = new CaptionStyleCompat(
                Color.WHITE,
                Color.TRANSPARENT,
                Color.TRANSPARENT,
                CaptionStyleCompat.EDGE_TYPE_OUTLINE,
                Color.BLACK,
                null);
        subtitleView.setStyle(style);
        // Text height is 6% of the view height, measured with padding ignored.
        subtitleView.setFractionalTextSize(0.06f, true);
        // Styling embedded in the stream is ignored, so the style above is what the viewer sees;
        // onCues() also reduces WebVTT cues to bare text.
        subtitleView.setApplyEmbeddedStyles(false);
        subtitleView.setBottomPaddingFraction(0.05f);
    }

    //*****************************************************************************
    // override
    //*****************************************************************************

    @Override
    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        // Passes to the interface default; a failure that ends playback comes to onPlayerError()
        // instead.
        MediaSourceEventListener.super.onLoadError(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, error, wasCanceled);
    }

    @Override
    public boolean isPlaying() {
        // The library reports true only in READY with playWhenReady set and no suppression; stop()
        // and getBandwidth() rely on this state to choose which bandwidth value to use.
        return player != null && player.isPlaying();
    }

    protected void measureVideoView() {
        if (trackSelector == null || aspectRatioLayout == null) {
            return;
        }
        // The measured size is read but not used yet.
        int width = aspectRatioLayout.getWidth();
        int height = aspectRatioLayout.getHeight();
    }


    @Override
    public void onLoadingChanged(boolean isLoading) {
        Player.Listener.super.onLoadingChanged(isLoading);
    }

    @Override
    public boolean isSeeking() {
        return seeking;
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.Listener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        Player.Listener.super.onEvents(player, events);
    }

    @Override
    public void clearMaxBitrate() {
        Log.d("[EXO]", "clearMaxBitrate");
        // maxBitrate is read only in createTrackSelector(), so this and setMaxBitrate() take effect from
        // the next prepared player, not the current one.
        maxBitrate = Integer.MAX_VALUE;
    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        MediaSourceEventListener.super.onUpstreamDiscarded(windowIndex, mediaPeriodId, mediaLoadData);
    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        Log.d("[EXO]", "onDownstreamFormatChanged");
        // Stays 0 when the event carries no format, so a missing format reports a rate of 0 if the
        // last reported rate was different.
        float newFrameRate = 0.0f;
        if (mediaLoadData.trackFormat != null) {
            // For an unknown rate the library gives Format.NO_VALUE, which is -1, the reset value;
            // e.g. after a 25 fps video format, an audio format with no rate reports -1, and the
            // next video format reports 25 again.
            newFrameRate = mediaLoadData.trackFormat.frameRate;
            // Every format with a value is reported, audio and text formats included, so width and
            // height may hold Format.NO_VALUE.
            StreamFormatInfo format = new StreamFormatInfo();
            format.setWidth(mediaLoadData.trackFormat.width);
            format.setHeight(mediaLoadData.trackFormat.height);
            format.setAverageBitrate(mediaLoadData.trackFormat.averageBitrate);
            format.setBitrate(mediaLoadData.trackFormat.bitrate);
            format.setPeakBitrate(mediaLoadData.trackFormat.peakBitrate);
            format.setFrameRate(mediaLoadData.trackFormat.frameRate);
            format.setCodecs(mediaLoadData.trackFormat.codecs);
            listener.onFormatChanged(format);
            // Only text-track formats update the WebVTT flag, which stays as it is for other formats.
            if (mediaLoadData.trackType == C.TRACK_TYPE_TEXT) {
                webVtt = "text/vtt".equals(mediaLoadData.trackFormat.sampleMimeType);
            }
        }
        // frameRate starts at -1 and is reset to -1 by stop() and releasePlayer(), so the first
        // format after either is always reported, even a rate of 0.
        if (frameRate != newFrameRate) {
            listener.onFrameRateChanged(newFrameRate);
            frameRate = newFrameRate;
        }
    }

    @Override
    public void onSeekEnd() {
        // Replays the stored size, which runs the layout again against the parent's current size
        // and reports the playback type again.
        if (player != null) {
            onVideoSizeChanged(new VideoSize(videoWidth, videoHeight, 0, pixelAspectRatio));
        }
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        // When loading stops, the listener gets the same three calls as a READY state without an
        // initial seek: the duration, buffering ended and a null playback type.
        if (!isLoading && player != null) {
            listener.onPositionChanged(player.getDuration());
            listener.onBufferingEnded(true);
            listener.onPlaybackTypeChanged(null);
        }
    }

    @Override
    public void stop() {
        // Takes a fresh estimate only while a loaded but not-ready player exists; otherwise the
        // earlier snapshot stays. getBandwidth() returns this snapshot whenever no player is
        // playing.
        lastBandwidth = isPlaying() && !isReadyToPlay() ? getBandwidth() : lastBandwidth;
        frameRate = -1;
        if (player != null) {
            // setPlayWhenReady() runs prepare(), which for an existing player only clears
            // resumePending, and then pauses playback.
            setPlayWhenReady(false);
        }
    }

    @Override
    public int openStream(String url, long startTime) {
        Log.d("[EXO]", "play URL: " + url);
        // prepare() builds a player and loads url only when none exists, so a player that is not
        // ready, or holds another url, is released first to make room for a new one.
        if (!isReadyToPlay() || !TextUtils.equals(url, this.url)) {
            releasePlayer();
        }
        // Example: openStream(u, 30000) on a fresh instance finds no player, so prepare() builds
        // one and loads u at 30000 ms, and the first READY calls seekTo(30000) because
        // startPending is set.
        this.url = url;
        lastTime = startTime;
        setPlayWhenReady(true);
        // Returns 0 in every case; failures reach the listener through handleError() instead.
        return 0;
    }

    @Override
    public void clearMaxVideoHeight() {
        Log.d("[EXO]", "clearMaxVideoHeight");
        maxVideoHeight = Integer.MAX_VALUE;
        if (trackSelector != null) {
            // clearVideoSizeConstraints() lifts the width cap as well as the height cap on the
            // live selector; a later createTrackSelector() still applies the device cap.
            trackSelector.setParameters(trackSelector.buildUponParameters().clearVideoSizeConstraints().build());
        }
    }

    @Override
    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    @Override
    public void onVolumeChanged(float volume) {
        Player.Listener.super.onVolumeChanged(volume);
    }

    @Override
    public boolean seekTo(long time) {
        // Without a player the time becomes the start position: setPlayWhenReady(true) builds a
        // player that starts at lastTime, and the READY handler seeks there again when lastTime is
        // above 0.
        if (player == null) {
            lastTime = time;
            setPlayWhenReady(true);
            return true;
        }
        long duration = player.getDuration();
        // The duration is reported before any checks, so rejected seeks still update it; for
        // content with an unknown duration it is C.TIME_UNSET, which skips the upper-bound check.
        listener.onPositionChanged(duration);
        if (time < 0) {
            return false;
        } else if (duration != C.TIME_UNSET && time > duration) {
            Log.d("[EXO]", "Seek time longer than content duration. Show black screen.");
            releasePlayer();
            listener.onEvent(-405, null, null);
            return false;
        }
        Log.d("[EXO]", "Seek to: " + time + " of duration: " + duration);
        // Stays true until the next READY state in onPlaybackStateChanged().
        seeking = true;
        player.seekTo((int) time);
        return true;
    }

    @Override
    public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        MediaSourceEventListener.super.onLoadCanceled(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    @Override
    public void setAudioTrack(int track) {
        Log.d("[EXO]", "selectAudioTrack");
        // track is the group number that getTracks() stores as the id; selectTrack() interprets
        // it.
        selectTrack(C.TRACK_TYPE_AUDIO, track);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Used only in the log lines; 0 when there is no player or no meter.
        long bitrate = player != null && bandwidthMeter != null ? bandwidthMeter.getBitrateEstimate() : 0;
        switch (state) {
            case Player.STATE_IDLE:
                Log.d("[EXO]", "[STATE] IDLE idle player bitrate:" + bitrate);
                break;
            case Player.STATE_BUFFERING:
                Log.d("[EXO]", "[STATE] STATE_BUFFERING buffering player bitrate:" + bitrate);
                // startPending is true for buffering before the first READY of a new player and
                // false for any later buffering.
                listener.onBufferingStarted(startPending);
                break;
            case Player.STATE_READY:
                Log.d("[EXO]", "[STATE] STATE_READY ready player bitrate:" + bitrate);
                // setMediaSource() already started the player at lastTime, so this seek targets
                // the same position; the listener calls below are skipped here and sent by the
                // READY that follows the seek, when startPending is false.
                if (startPending && lastTime > 0) {
                    Log.d("[EXO]", "[STATE] STATE_READY performing initial seek - startTime=" + lastTime);
                    seekTo(lastTime);
                } else {
                    // resumePending is set by onPositionDiscontinuity() for a seek and cleared by prepare().
                    if (isReadyToPlay() && resumePending) {
                        setPlayWhenReady(true);
                    }
                    listener.onPositionChanged(player.getDuration());
                    listener.onBufferingEnded(true);
                    listener.onPlaybackTypeChanged(null);
                }
                // Both flags clear on every READY, after any initial seek call above.
                seeking = false;
                startPending = false;
                // Applies a limit of 0 to the shared limiter on each READY; createTrackSelector()
                // seeded the same instance with minBitrate.
                getBitrateLimiter(0);
                break;
            case Player.STATE_ENDED:
                Log.d("[EXO]", "[STATE] STATE_ENDED ended player bitrate:" + bitrate);
                listener.onPlaybackEnded();
                break;
            default:
                Log.d("[EXO]", "[STATE] playbackState=" + state);
                break;
        }
    }

    @Override
    public void setSubtitleTrack(int track) {
        Log.d("[EXO]", "selectSubtitle");
        selectTrack(C.TRACK_TYPE_TEXT, track);
        // Any negative track also empties the subtitle view at once through onCues().
        if (track < 0) {
            onCues(Collections.<Cue>emptyList());
        }
    }

    @Override
    public void onDestroy() {
        // Clears the subtitles on screen, then paints the video surface black; any exception from
        // the EGL calls is swallowed.
        if (subtitleView != null) {
            subtitleView.setCues(null);
        }
        if (surfaceView != null && surfaceView.getHolder() != null && surfaceView.getHolder().getSurface() != null) {
            try {
                drawBlackFrame(surfaceView.getHolder().getSurface());
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onDeviceInfoChanged(com.google.android.exoplayer2.DeviceInfo deviceInfo) {
        Player.Listener.super.onDeviceInfoChanged(deviceInfo);
    }

    @Override
    public void detachFromView() {
        Log.d("[EXO]", "detachFromView");
    }

    @Override
    public void setMaxBitrate(long bitrate) {
        Log.d("[EXO]", "setMaxBitrate = " + bitrate);
        // Example: setMaxBitrate(3000000) during playback changes nothing until releasePlayer()
        // and a new prepare() pass the value to setMaxVideoBitrate().
        this.maxBitrate = bitrate;
    }

    @Override
    public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        // Only default-type and video loads update currentUri; the last one is kept so
        // setStarted() can hand it to a new reporter.
        if (mediaLoadData.trackType == C.TRACK_TYPE_VIDEO || mediaLoadData.trackType == C.TRACK_TYPE_DEFAULT) {
            currentUri = loadEventInfo.uri;
            if (statsReporter != null) {
                statsReporter.setDownloadedMediaUrl(currentUri);
            }
        }
    }

    @Override
    public void setQuality(int quality) {
        // quality is used as a maximum video height in pixels: applied to the live selector at
        // once with no width limit, and stored for the next createTrackSelector(). Example:
        // setQuality(720) lets the selector choose tracks up to 720 pixels high.
        Log.d("[EXO]", "setMaxVideoHeight: " + quality);
        maxVideoHeight = quality;
        if (trackSelector != null) {
            trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoSize(Integer.MAX_VALUE, quality).build());
        }
    }

    @Override
    public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        MediaSourceEventListener.super.onLoadStarted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    @Override
    public List<AudioTrackEntry> getAudioTracks() {
        Log.d("[EXO]", "getAudioTracks");
        return getTracks(C.TRACK_TYPE_AUDIO);
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        Player.Listener.super.onMediaItemTransition(mediaItem, reason);
    }

    @Override
    public void setStarted() {
        // The reporter is rebuilt for the current player and streamType, and the old one gets stop()
        // first so only one is live. Without a player nothing is attached until prepare() calls
        // this again.
        super.setStarted();
        if (player != null) {
            titleView.setVisibility(View.VISIBLE);
            if (statsReporter != null) {
                statsReporter.stop();
                statsReporter = null;
            }
            // drmType and streamType describe the stream loaded by the latest prepare();
            // createMediaSource() sets streamType.
            statsReporter = new PlayerInfoView(player, bandwidthMeter, drmType, streamType, titleView);
            // currentUri can still be null before any video load completes; onLoadCompleted()
            // updates this reporter later.
            statsReporter.setDownloadedMediaUrl(currentUri);
            statsReporter.start();
        }
    }

    @Override
    public void releasePlayer() {
        // Drops the player together with its source and selector, so the next setPlayWhenReady()
        // rebuilds all three through prepare(); the stats reporter is left for clearStarted() or
        // setStarted() to handle.
        Log.d("[EXO]", "stop()");
        frameRate = -1;
        if (player != null) {
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;
        }
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        // The READY handler in onPlaybackStateChanged() resumes playback after this only if the player is then ready to
        // play.
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            resumePending = true;
        }
    }

    @Override
    public int getAudioTrackCount() {
        Log.d("[EXO]", "getAudioTracksSize");
        return getTrackCount(C.TRACK_TYPE_AUDIO);
    }

    protected MediaSource createMediaSource(Uri uri, DefaultDrmSessionManager drmSessionManager) {
        // HTTP requests carry the app user agent, and the shared bandwidth meter listens to the
        // transfers, so its estimate follows this stream's downloads.
        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context,
                new com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory().setUserAgent(UserAgent.getUserAgent())).setTransferListener(bandwidthMeter);
        // The type is inferred from the URI, e.g. a path ending in .mpd gives DASH and one ending
        // in .m3u8 gives HLS.
        int type = Util.inferContentType(uri);
        MediaSource.Factory mediaSourceFactory;
        switch (type) {
            case C.CONTENT_TYPE_DASH:
                streamType = "DASH";
                mediaSourceFactory = new DashMediaSource.Factory(dataSourceFactory);
                break;
            case C.CONTENT_TYPE_HLS:
                streamType = "HLS";
                // allowChunklessPreparation() returns false here, so HLS prepares by loading media
                // chunks unless a subclass overrides it.
                mediaSourceFactory = new HlsMediaSource.Factory(dataSourceFactory).setAllowChunklessPreparation(allowChunklessPreparation());
                break;
            case C.CONTENT_TYPE_SS:
                streamType = "SS";
                mediaSourceFactory = new SsMediaSource.Factory(dataSourceFactory);
                break;
            case C.CONTENT_TYPE_OTHER:
                streamType = "other";
                mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
                break;
            default:
                // prepare() catches this, leaves mediaSource null and reports the failure through
                // handleError().
                throw new IllegalStateException("Unsupported type: " + type);
        }
        if (drmSessionManager != null) {
            // Every media item gets the same manager, the one prepare() built for the chosen
            // scheme.
            mediaSourceFactory.setDrmSessionManagerProvider(mediaItem -> asDrmSessionManager(drmSessionManager, mediaItem));
        }
        return mediaSourceFactory.createMediaSource(MediaItem.fromUri(uri));
    }

    /**
     * Ignores the media item and returns the given manager, typed as the DrmSessionManager
     * interface that the provider lambda must return.
     */
    private static DrmSessionManager asDrmSessionManager(
            DefaultDrmSessionManager drmSessionManager, MediaItem mediaItem
    ) {
        return drmSessionManager;
    }

    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {
        Player.Listener.super.onDeviceVolumeChanged(volume, muted);
    }

    // Clears the surface to black through a temporary EGL context.
    protected void drawBlackFrame(Surface surface) {
        EGL10 egl = (EGL10) javax.microedition.khronos.egl.EGLContext.getEGL();
        EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(dpy, null);
        // Asks for 8 bits each of red, green, blue and alpha; EGL reads the list only up to its
        // first EGL_NONE.
        int[] configAttr = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, 4,
                EGL10.EGL_NONE, 0,
                EGL10.EGL_NONE
        };
        javax.microedition.khronos.egl.EGLConfig[] configs = new javax.microedition.khronos.egl.EGLConfig[1];
        int[] numConfig = new int[1];
        // At most one config is fetched, and the first is used.
        egl.eglChooseConfig(dpy, configAttr, configs, 1, numConfig);
        javax.microedition.khronos.egl.EGLConfig config = configs[0];
        int[] ctxAttrib = {
                12440, 2,
                EGL10.EGL_NONE
        };

        // The context and window surface live only for this clear and are torn down below in
        // reverse order: surface, unbind, context, then display.
        javax.microedition.khronos.egl.EGLContext ctx = egl.eglCreateContext(dpy, config, EGL10.EGL_NO_CONTEXT, ctxAttrib);
        javax.microedition.khronos.egl.EGLSurface eglSurface = egl.eglCreateWindowSurface(dpy, config, surface, new int[] {
                EGL10.EGL_NONE
        });
        egl.eglMakeCurrent(dpy, eglSurface, eglSurface, ctx);
        // Opaque black; swapping the buffers then posts the cleared frame to the surface.
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        egl.eglSwapBuffers(dpy, eglSurface);
        egl.eglDestroySurface(dpy, eglSurface);
        egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroyContext(dpy, ctx);
        egl.eglTerminate(dpy);
        // Resets the layout to a 16:9 frame with square pixels and stores that as the video size,
        // so a later onSeekEnd() or surfaceCreated() replays 1280x720.
        onVideoSizeChanged(new VideoSize(1280, 720, 0, 1.0f));
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
    }

    protected int getTargetBufferBytes() {
        // A negative value means unset and becomes 0; prepare() passes the result to
        // setBackBuffer().
        return targetBufferBytes < 0 ? 0 : targetBufferBytes;
    }

    @Override
    public void release() {
        // clearStarted() runs first, so the stats reporter stops before its player is released;
        // afterwards audio capability callbacks no longer arrive, though setPlayWhenReady() could
        // still build a new player.
        Log.d("[EXO]", "release()");
        clearStarted();
        audioCapabilitiesReceiver.unregister();
        releasePlayer();
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException error) {
        Player.Listener.super.onPlayerErrorChanged(error);
    }

    public long getBandwidth() {
        // With no playing player, the snapshot from stop() is returned instead of the live
        // estimate; 0 when the meter is missing.
        long bandwidth = !isPlaying() ? lastBandwidth : (bandwidthMeter != null ? bandwidthMeter.getBitrateEstimate() : 0);
        Log.d("[EXO]", "getBandwidth = " + bandwidth);
        return bandwidth;
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
    }

    @Override
    public void onRenderedFirstFrame() {
        Log.d("[EXO]", "first frame rendered");
    }

    /**
     * This and the other fixed tuning getters below are passed to
     * BitrateLimitedTrackSelection.Factory in createTrackSelector(); a subclass can override them
     * to change adaptation.
     */
    protected float getBandwidthFraction() {
        return 0.7f;
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
    }

    protected DefaultBandwidthMeter getBandwidthMeter() {
        if (bandwidthMeter == null) {
            // createBandwidthMeter(-1) builds a meter that keeps the library's own initial
            // estimate.
            bandwidthMeter = minBitrate > 0 ? createBandwidthMeter(minBitrate) : createBandwidthMeter(-1);
        } else if (minBitrate > getBandwidth()) {
            bandwidthMeter = createBandwidthMeter(this.minBitrate);
        }
        return bandwidthMeter;
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        Player.Listener.super.onTracksChanged(tracks);
    }

    protected BitrateLimiter getBitrateLimiter(long maxBitrate) {
        // Creates one limiter per instance on first use; every call re-applies the given maximum
        // to it, the READY call with 0 included.
        if (bitrateLimiter == null) {
            bitrateLimiter = new BitrateLimiter();
        }
        bitrateLimiter.limitMaxBitrate(maxBitrate);
        return bitrateLimiter;
    }

    @Override
    public long getPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    protected int getBufferForPlaybackAfterRebufferMs() {
        // bufferForPlaybackAfterRebufferMs overrides the 5000 ms default when not negative.
        return bufferForPlaybackAfterRebufferMs < 0 ? 5000 : bufferForPlaybackAfterRebufferMs;
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
    }

    protected int getBufferForPlaybackMs() {
        // Negative means unset, giving 2500 ms of buffered media before playback starts.
        return bufferForPlaybackMs < 0 ? 2500 : bufferForPlaybackMs;
    }

    protected float getBandwidthThreshold() {
        return 0.75f;
    }

    @Override
    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        Player.Listener.super.onAudioAttributesChanged(audioAttributes);
    }

    protected int getMaxBufferMs() {
        // Negative gives 50000 ms, the same as the minimum-buffer default, so by default both
        // bounds match.
        return maxBufferMs < 0 ? 50000 : maxBufferMs;
    }

    protected int getMaxDurationForQualityDecreaseMs() {
        return 25000;
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        Player.Listener.super.onSurfaceSizeChanged(width, height);
    }

    protected int getMinBufferMs() {
        return minBufferMs < 0 ? 50000 : minBufferMs;
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        int width = videoSize.width;
        int height = videoSize.height;
        float ratio = videoSize.pixelWidthHeightRatio;
        Log.d("[EXO]", "onVideoSizeChanged width=" + width + " height=" + height + " ratio=" + ratio);

        // The parent's size is read before the null check further down, so this needs the layout
        // already attached to a parent.
        int parentWidth = ((View) aspectRatioLayout.getParent()).getWidth();
        int parentHeight = ((View) aspectRatioLayout.getParent()).getHeight();

        // Full-screen mode sets the frame to the parent's own ratio. Any other mode uses width
        // times pixel ratio over height, e.g. 720x576 with a ratio of 1.4222 gives about 1.78, and
        // a height of 0 gives 1.
        if ("PLAYER_DISPLAY_MODE_FULL_SCREEN".equals(this.displayMode)) {
            float targetRatio = height != 0 ? ((float) parentWidth / parentHeight) : 1;
            aspectRatioLayout.setAspectRatio(targetRatio);
        } else {
            aspectRatioLayout.setAspectRatio(height == 0 ? 1 : (width * ratio) / height);
        }

        // Stored before the size check, so zero sizes are stored too and replayed later.
        videoWidth = width;
        videoHeight = height;
        pixelAspectRatio = ratio;
        // A zero width or height is treated as content with no video.
        if (width > 0 && height > 0) {
            if (aspectRatioLayout != null && aspectRatioLayout.getParent() != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)aspectRatioLayout.getLayoutParams();
                float videoRatio = ((float) width / height) * ratio;
                float playerRatio = (float) parentWidth / (float) parentHeight;
                if ("PLAYER_DISPLAY_MODE_FULL_SCREEN".equals(this.displayMode)) {
                    params.height = parentHeight;
                    params.width = parentWidth;
                } else {
                    // Letterbox fit: a parent wider than the video keeps the full height,
                    // otherwise the full width. Example: a 1920x1080 parent and a 640x480 video
                    // give 1.78 > 1.33, so the frame becomes 1440x1080.
                    if (playerRatio > videoRatio) {
                        params.height = parentHeight;
                        params.width = (int) (parentHeight * videoRatio);
                    } else {
                        params.width = parentWidth;
                        params.height = (int) (parentWidth / videoRatio);
                    }
                }
                aspectRatioLayout.requestLayout();
            }
            // A non-zero size means video, so the playback type is reported as null rather than
            // AUDIO.
            listener.onPlaybackTypeChanged(null);
        } else {
            listener.onPlaybackTypeChanged(PlaybackType.AUDIO);
        }
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands availableCommands) {
        Player.Listener.super.onAvailableCommandsChanged(availableCommands);
    }

    protected int getMinDurationForQualityIncreaseMs() {
        return 10000;
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // Every player error goes to handleError(), which releases the player and reports the
        // failure.
        Log.d("[EXO]", "error: " + error.getMessage());
        handleError(error);
    }

    protected int getMinDurationToRetainAfterDiscardMs() {
        return 25000;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.Listener.super.onTimelineChanged(timeline, reason);
    }

    protected boolean isPrioritizeTimeOverSizeThresholds() {
        return prioritizeTimeOverSizeThresholds;
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.Listener.super.onIsPlayingChanged(isPlaying);
    }

    /**
     * Gets number of tracks of the given renderer type.
     *
     * @return number of tracks
     */
    protected int getTrackCount(int type) {
        // Builds the whole list only to count it, so the count matches getTracks(), which lists
        // handled formats only.
        return getTracks(type).size();
    }

    @Override
    public void onCues(List<Cue> cues) {
        if (webVtt) {
            // WebVTT cues are rebuilt from their text only.
            List<Cue> fixedCues = new ArrayList<>();
            for (Cue cue : cues) {
                if (cue.text != null) {
                    fixedCues.add(new Cue.Builder().setText(cue.text).build());
                } else {
                    // Cues whose text is null pass through unchanged.
                    fixedCues.add(cue);
                }
            }
            cues = fixedCues;
        }
        subtitleView.setCues(cues);
    }

    @Override
    public PlaybackInfo getPlaybackReport() {
        PlaybackInfo report = new PlaybackInfo();
        report.setVideoWidth(videoWidth);
        report.setVideoHeight(videoHeight);
        report.setMaxDeviceBitrate(UserAgent.getMaxVideoBitrate());
        if (player != null) {
            // Without a player, buffer fill and duration keep PlaybackInfo's defaults; the
            // duration is converted from ms to whole seconds, e.g. 5400500 ms gives 5400.
            report.setBufferFull(player.getBufferedPercentage());
            report.setContentDuration((int)(player.getDuration() / 1000));
        }
        return report;
    }


    protected DefaultTrackSelector createTrackSelector() {
        // The adaptive factory gets the tuning getters, the default clock and the shared limiter
        // seeded with minBitrate.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context, new BitrateLimitedTrackSelection.Factory(
                getMinDurationForQualityIncreaseMs(), getMaxDurationForQualityDecreaseMs(),
                getMinDurationToRetainAfterDiscardMs(), getBandwidthFraction(),
                getBandwidthThreshold(), Clock.DEFAULT, getBitrateLimiter(minBitrate))
        );
        DefaultTrackSelector.Parameters.Builder builder = new DefaultTrackSelector.Parameters.Builder(context);
        builder.setTunnelingEnabled(isTunnelingEnabled());
        String deviceModel = Build.DEVICE;
        // hammerhead and flo devices are capped at 1280x720. Other devices reset only the width;
        // maxVideoHeight keeps whatever setQuality(), clearMaxVideoHeight() or an earlier cap left.
        switch (deviceModel) {
            case "hammerhead":
            case "flo":
                maxVideoHeight = 720;
                maxVideoWidth = 1280;
                break;
            default:
                maxVideoWidth = Integer.MAX_VALUE;
                break;
        }
        // Cast to int; the default Integer.MAX_VALUE means no cap.
        builder.setMaxVideoBitrate((int) maxBitrate);
        builder.setMaxVideoSize(maxVideoWidth, maxVideoHeight);
        // Language and role preferences come from inherited getters and apply to automatic
        // selection; selectTrack() later overrides a renderer's choice.
        builder.setPreferredAudioLanguage(getPreferredAudioLanguage());
        builder.setPreferredTextLanguage(getPreferredTextLanguage());
        builder.setSelectUndeterminedTextLanguage(getSelectUndeterminedTextLanguage());
        builder.setPreferredAudioRoleFlags(getPreferredAudioRoleFlags());
        builder.setPreferredTextRoleFlags(getPreferredTextRoleFlags());
        // When dimensions is set, selection is limited to that viewport; false means the viewport
        // is taken as fixed rather than possibly rotated.
        if (dimensions != null) {
            builder.setViewportSize(dimensions.first, dimensions.second, false);
        }
        trackSelector.setParameters(builder.build());
        return trackSelector;
    }

    protected List getTracks(int renderType) {
        List result = new ArrayList();
        if (player == null || trackSelector == null) {
            return result;
        }
        MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        if (info == null) {
            return result;
        }
        // Walks every renderer of the requested type and every format in its groups, so several
        // renderers of one type are merged into one list.
        for (int rendererIndex = 0; rendererIndex < info.getRendererCount(); ++rendererIndex) {
            TrackGroupArray groups = info.getTrackGroups(rendererIndex);
            if (groups.length == 0) {
                continue;
            }
            if (player.getRendererType(rendererIndex) != renderType) {
                continue;
            }
            for (int groupIndex = 0; groupIndex < groups.length; ++groupIndex) {
                TrackGroup group = groups.get(groupIndex);
                for (int i = 0; i < group.length; ++i) {
                    // Only entries whose support is FORMAT_HANDLED are listed.
                    if (info.getTrackSupport(rendererIndex, groupIndex, i) != C.FORMAT_HANDLED) {
                        continue;
                    }
                    Format format = group.getFormat(i);
                    MediaTrack track = null;
                    switch (renderType) {
                        case C.TRACK_TYPE_AUDIO:
                            AudioTrackEntry audio = new AudioTrackEntry();
                            audio.setSurround(format.channelCount > 2);
                            // Any one of the tested bits in format.roleFlags sets the flag.
                            audio.setVisuallyImpaired((format.roleFlags & C.ROLE_FLAG_DESCRIBES_VIDEO) > 0 || (format.roleFlags & C.ROLE_FLAG_EASY_TO_READ) > 0);
                            track = audio;
                            break;

                        case C.TRACK_TYPE_TEXT:
                            SubtitleEntry subtitle = new SubtitleEntry();
                            subtitle.setHearingImpaired((format.roleFlags & C.ROLE_FLAG_TRANSCRIBES_DIALOG) > 0 || (format.roleFlags & C.ROLE_FLAG_DESCRIBES_MUSIC_AND_SOUND) > 0 || (format.roleFlags & C.ROLE_FLAG_SIGN) > 0);
                            track = subtitle;
                            break;

                        default:
                            break;
                    }
                    if (track != null) {
                        ExoTrackSelection selected =
                                (ExoTrackSelection) player.getCurrentTrackSelections().get(rendererIndex);
                        // A track counts as selected when its format id equals the id of the
                        // format the renderer's current selection has chosen.
                        boolean trackSelect = selected != null && TextUtils.equals(selected.getSelectedFormat().id, format.id);
                        // The id is the group index, so formats in one group share an id, and
                        // selectTrack() treats the number as a group and picks its first format.
                        // Example: an audio group 1 with two formats lists both with id 1, and
                        // selecting 1 plays the first.
                        track.setId(groupIndex);
                        track.setTrackIdInPlayer(format.id);
                        track.setLanguageIso(FormatLabels.getLanguage(format));
                        track.setFallbackName(FormatLabels.describe(format));
                        // DVB subtitle formats are always flagged as selected.
                        track.setSelected(trackSelect || "application/dvbsubs".equals(format.sampleMimeType));
                        track.setFormat(format.sampleMimeType);
                        result.add(track);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public List<SubtitleEntry> getSubtitleTracks() {
        Log.d("[EXO]", "getSubtitles");
        return getTracks(C.TRACK_TYPE_TEXT);
    }

    protected void handleError(Exception error) {
        // The -404 event is sent even when error is null; onFailure() is called only when there is
        // an error.
        failed = true;
        releasePlayer();
        listener.onEvent(-404, null, null);
        if (error != null) {
            listener.onFailure(error);
        }
    }

    @Override
    public int getSubtitleTrackCount() {
        Log.d("[EXO]", "getSubtitlesSize");
        return getTrackCount(C.TRACK_TYPE_TEXT);
    }

    protected boolean prepare() {
        // Builds and loads a player only when none exists; an existing player is reused and only
        // resumePending is cleared. Returns false for DRM configuration errors and a null media
        // source, after handleError() has released the player and notified the listener.
        resumePending = false;
        if (player == null) {
            boolean hasDrm = drmType != null;
            boolean hasDrmLicenseServer = !TextUtils.isEmpty(drmLicenseUrl);
            boolean hasDrmAxinomLicenseMessage = !TextUtils.isEmpty(drmToken);
            HttpMediaDrmCallback drmCallback = null;
            UUID drmSchemeUuid = null;
            if (hasDrm) {
                // Example: CLEAR_KEY with a license URL and no token passes; any other type
                // without a drmToken fails here, before the license URL is checked.
                if (drmType != DrmType.CLEAR_KEY && !hasDrmAxinomLicenseMessage) {
                    Log.e("[EXO][DRM]", "DRM type is present but hasDrmAxinomLicenseMessage is not!");
                    handleError(new PlayerException("[PLAYER][EXO] DRM type is present but hasDrmAxinomLicenseMessage is not!"));
                    return false;
                }
                if (!hasDrmLicenseServer) {
                    Log.e("[EXO][DRM]", "DRM type is present but hasDrmLicenseServer is not!");
                    handleError(new PlayerException("[PLAYER][EXO] DRM type is present but hasDrmLicenseServer is not!"));
                    return false;
                }
                // License requests go to drmLicenseUrl with the app user agent; the two
                // token-based schemes below also send drmToken as a request header.
                drmCallback = new HttpMediaDrmCallback(drmLicenseUrl, new com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory().setUserAgent(UserAgent.getUserAgent()));
                switch (drmType) {
                    case CLEAR_KEY:
                        Log.d("[EXO][DRM]", "initializing Clear Key DRM");
                        drmSchemeUuid = C.CLEARKEY_UUID;
                        break;
                    case WIDEVINE:
                        Log.d("[EXO][DRM]", "initializing Widevine DRM");
                        drmSchemeUuid = C.WIDEVINE_UUID;
                        drmCallback.setKeyRequestProperty("X-AxDRM-Message", drmToken);
                        break;
                    case PLAY_READY:
                        Log.d("[EXO][DRM]", "initializing PlayReady DRM");
                        drmSchemeUuid = C.PLAYREADY_UUID;
                        drmCallback.setKeyRequestProperty("X-AxDRM-Message", drmToken);
                        break;
                    default:
                        Log.e("[EXO][DRM]", "initializing DRM... type " + drmType + " is not supported!");
                        handleError(new PlayerException("[PLAYER][EXO] DRM type " + drmType + "is not supported!"));
                        return false;
                }
            }
            // A manager is built only when a scheme was chosen; otherwise createMediaSource()
            // leaves the factory's DRM provider as it is.
            DefaultDrmSessionManager drmSessionManager = drmSchemeUuid != null ? new DefaultDrmSessionManager.Builder().setUuidAndExoMediaDrmProvider(drmSchemeUuid, FrameworkMediaDrm.DEFAULT_PROVIDER).build(drmCallback) : null;
            com.google.android.exoplayer2.DefaultLoadControl.Builder loadBuilder = new com.google.android.exoplayer2.DefaultLoadControl.Builder();
            // Allocator with trim-on-reset enabled and 64 KiB segments.
            loadBuilder.setAllocator(new com.google.android.exoplayer2.upstream.DefaultAllocator(true, 65536));
            // A negative buffer setting means the default here, e.g.
            // getBufferForPlaybackMs() gives 2500 when bufferForPlaybackMs is -1. An
            // IllegalArgumentException from these values is swallowed and the load control is
            // still built.
            try {
                loadBuilder.setBackBuffer(getTargetBufferBytes(), isPrioritizeTimeOverSizeThresholds())
                        .setBufferDurationsMs(getMinBufferMs(), getMaxBufferMs(), getBufferForPlaybackMs(),
                                getBufferForPlaybackAfterRebufferMs());
            } catch (IllegalArgumentException ignored) {}
            com.google.android.exoplayer2.DefaultLoadControl loadControl = loadBuilder.build();
            trackSelector = createTrackSelector();
            com.google.android.exoplayer2.DefaultRenderersFactory rendererFactory = new com.google.android.exoplayer2.DefaultRenderersFactory(context);
            // Decoders are chosen through HevcSafeDecoderSelector instead of the library default.
            rendererFactory.setMediaCodecSelector(new HevcSafeDecoderSelector());
            // The meter is fetched after createTrackSelector(), and getBandwidthMeter() may
            // replace the shared meter at this point.
            player = new ExoPlayer.Builder(context, rendererFactory)
                    .setTrackSelector(trackSelector)
                    .setLoadControl(loadControl)
                    .setBandwidthMeter(getBandwidthMeter())
                    .setReleaseTimeoutMs(5000L)
                    .build();

            // When handleAudioFocus() returns true, the player requests and gives up audio focus
            // itself for movie-type media audio.
            if (handleAudioFocus()) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(C.USAGE_MEDIA)
                        .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                        .build();
                player.setAudioAttributes(audioAttributes, true);
            }

            // Registers this object for the state, size, cue and error callbacks handled above.
            player.addListener(this);

            player.setVideoSurfaceView(surfaceView);

            // With a null url nothing is loaded, so the player exists, failed stays true and
            // prepare() still returns true.
            failed = true;
            // Makes the first READY state after this perform the initial seek to lastTime in onPlaybackStateChanged().
            startPending = true;
            // Reset so WebVTT cue rebuilding applies only once onDownstreamFormatChanged() sees a text/vtt format for the
            // new stream.
            webVtt = false;
            String streamUrl = url;
            if (streamUrl != null) {
                mediaSource = null;
                // Cleared first, so a failing createMediaSource() leaves no type from the previous
                // stream.
                streamType = null;
                try {
                    mediaSource = createMediaSource(Uri.parse(streamUrl), drmSessionManager);
                    // new Handler() binds to the calling thread's looper, so prepare() must run on
                    // a thread that has one.
                    mediaSource.addEventListener(new Handler(), this);
                } catch (IllegalStateException ignored) {}
                if (mediaSource != null) {
                    // Loads from lastTime; the first READY may seek there again, see
                    // onPlaybackStateChanged().
                    player.setMediaSource(mediaSource, lastTime);
                    player.prepare();
                    failed = false;
                } else {
                    handleError(new PlayerException("[PLAYER][EXO] playback initialization failed, mediaSource is null"));
                    return false;
                }
            }

            // When started was set before a player existed, the stats reporter is attached now.
            if (started) {
                this.setStarted();
            }
        }
        return true;
    }

    @Override
    public void clearStarted() {
        // titleView is hidden only when a reporter was running.
        super.clearStarted();
        if (statsReporter != null) {
            statsReporter.stop();
            statsReporter = null;
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns whether chunkless preparation should be allowed for HLS streams.
     *
     * @return <code>true</code> if chunkless preparation is allowed, <code>false</code> otherwise
     */
    public boolean allowChunklessPreparation() {
        return false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("[EXO]", "surfaceChanged to width: " + width + " and height " + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("[EXO]", "surface created");
        // Reattaches the new surface holder to a live player and replays the stored size;
        // listener.onReady() fires whether or not a player exists.
        if (player != null) {
            player.setVideoSurfaceHolder(holder);
            onVideoSizeChanged(new VideoSize(videoWidth, videoHeight, 0, pixelAspectRatio));
        }
        if (listener != null) {
            listener.onReady();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("[EXO]", "surfaceDestroyed");
    }

    /**
     * Gets view created by player.
     *
     * @return initialized view
     */
    @Override
    public View getView() {
        Log.d("[EXO]", "initSurfaceView");
        return this.aspectRatioLayout;
    }

    public boolean isReadyToPlay() {
        // True only for a loaded but paused player. Example: a playing stream gives false, so
        // openStream() with the same url still releases and rebuilds it.
        return player != null && player.getPlaybackState() == Player.STATE_READY && !player.getPlayWhenReady();
    }

    /**
     * Returns whether tunneling should be enabled in the track selector.
     */
    public boolean isTunnelingEnabled() {
        return false;
    }

    @Override
    public void onMetadata(com.google.android.exoplayer2.metadata.Metadata metadata) {
        Player.Listener.super.onMetadata(metadata);
    }

    protected DefaultBandwidthMeter createBandwidthMeter(long minBitrate) {
        // A minBitrate of 0 or less keeps the library's initial estimate; both paths apply
        // resetOnNetworkTypeChange().
        if (minBitrate > 0) {
            return newBandwidthMeterBuilder()
                    .setInitialBitrateEstimate(minBitrate)
                    .setResetOnNetworkTypeChange(resetOnNetworkTypeChange())
                    .build();
        }
        return newBandwidthMeterBuilder()
                .setResetOnNetworkTypeChange(resetOnNetworkTypeChange())
                .build();
    }

    protected DefaultBandwidthMeter.Builder newBandwidthMeterBuilder() {
        // A subclass can override this to adjust the builder before createBandwidthMeter() sets
        // its values.
        return new DefaultBandwidthMeter.Builder(context);
    }

    @Override
    public void onAudioCapabilitiesChanged(com.google.android.exoplayer2.audio.AudioCapabilities audioCapabilities) {
        Log.d("[EXO]", "onAudioCapabilitiesChanged");
        // Calls the library's prepare() on a live player only; no new player is built here.
        if (player != null) {
            player.prepare();
        }
    }

    protected void setPlayWhenReady(boolean playWhenReady) {
        // On false, the error has already been reported and the flag is not
        // applied.
        if (prepare()) {
            player.setPlayWhenReady(playWhenReady);
        }
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    @Override
    public boolean isPlaying2() {
        return true;
    }


    protected void selectTrack(int trackType, int track) {
        // track is bounds-checked against the track groups of each renderer of this type, then used
        // as the group number that getTracks() stores with setId().
        if (player == null || trackSelector == null) {
            return;
        }
        MappingTrackSelector.MappedTrackInfo trackSelectorInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackSelectorInfo == null) {
            return;
        }
        for (int rendererIndex = 0; rendererIndex < trackSelectorInfo.getRendererCount(); rendererIndex++) {
            TrackGroupArray group = trackSelectorInfo.getTrackGroups(rendererIndex);
            if (group.length == 0) {
                continue;
            }
            if (player.getRendererType(rendererIndex) != trackType) {
                continue;
            }
            // Example: with three audio groups, track 3 is skipped with a warning, while track 2
            // selects group 2.
            if (track >= group.length) {
                Log.w("[EXO]", "selectTrack: renderType=" + trackType + "; trackIndex out of bounds");
                continue;
            }

            // -1 disables the renderer and clears its overrides, so setSubtitleTrack(-1) turns
            // subtitles off.
            if (track == -1) {
                trackSelector.setParameters(
                        trackSelector.buildUponParameters().setRendererDisabled(rendererIndex, true).clearSelectionOverrides(rendererIndex));
            } else {
                // Re-enables the renderer first, then overrides it to the first format of group
                // track.
                trackSelector.setParameters(
                        trackSelector.buildUponParameters().setRendererDisabled(rendererIndex, false));
                DefaultTrackSelector.SelectionOverride selection =
                        new DefaultTrackSelector.SelectionOverride(track, /* tracks= */ 0);
                trackSelector.setParameters(trackSelector.buildUponParameters().setSelectionOverride(rendererIndex, group, selection));
            }
        }
    }

}
