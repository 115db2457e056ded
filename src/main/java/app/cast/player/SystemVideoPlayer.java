/*
 * Wraps Android's MediaPlayer behind the BasePlayer contract and forwards its callbacks to a
 * PlayerListener. openStream sets the data source, then either calls prepareAsync at once when a
 * surface already exists or sets prepareWhenReady so that surfaceCreated starts it later.
 * onPrepared records the duration, seeks to the requested start time and starts playback. seekTo
 * clears positionValid, and onSeekComplete or onVideoSizeChanged set it again, so getPosition
 * reads 0 while a seek is pending. Errors reset and free the MediaPlayer and send -404 to the
 * listener, and the next setupPlayer call builds a new one.
 */
package app.cast.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.language.selection.StreamTrackSelector;
import app.session.SessionConfig;
import app.util2.DeviceUtils;
import app.util2.FileLogger;

import player.BasePlayer;
import player.PlaybackType;
import player.PlayerListener;

import tv.perception.android.App;
import tv.perception.android.library.model.AudioTrackEntry;
import tv.perception.android.library.model.SubtitleEntry;
import tv.perception.android.model.PlaybackReport;

/**
 * A video player based on the default system media player (MediaPlayer).
 */
public class SystemVideoPlayer extends BasePlayer
        implements SurfaceHolder.Callback, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * The single MediaPlayer, null after release() or after onError dropped it; setupPlayer
     * recreates it on the next openStream.
     */
    private MediaPlayer player;
    /**
     * Replaced by every getView call; only the newest surface keeps this object registered for
     * surface callbacks.
     */
    private SurfaceView surfaceView;
    /**
     * Set in surfaceCreated; openStream reads it to decide between preparing now and deferring to
     * surfaceCreated.
     */
    private boolean surfaceReady;
    /**
     * True when openStream ran before a surface existed; surfaceCreated clears it and runs the
     * deferred prepareAsync.
     */
    private boolean prepareWhenReady;
    /**
     * Duration read in onPrepared; seekTo accepts a later getDuration reading only if it does not
     * exceed this value.
     */
    private int maxDuration;
    /**
     * Last size from onVideoSizeChanged, zero until the first call; reused by onSeekEnd and
     * surfaceCreated to redo the layout.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * False from seekTo until onSeekComplete or onVideoSizeChanged; while false getPosition
     * returns 0.
     */
    private boolean positionValid = true;
    /**
     * -1 means no duration reading has been accepted yet, and seekTo then skips its past-the-end
     * check.
     */
    private int knownDuration = -1;

    /**
     * The MediaPlayer is built here, so player is non-null from construction until a release.
     */
    public SystemVideoPlayer(PlayerListener playerListener) {
        listener = playerListener;
        setupPlayer();
    }

    /**
     * Creates a new surface view for playback and registers for its surface callbacks.
     */
    @Override
    public View getView() {
        FileLogger.log("[PLAYER] initSurfaceView surfaceView:" + surfaceView);
        // The old holder loses this callback so that destroying an old surface cannot call
        // setDisplay(null) on the player while it draws into the new one.
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(this);
        }
        surfaceView = new SurfaceView(App.getAppContext());
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        surfaceView.setLayoutParams(params);
        // The new surface goes on top of the Z order only when audioEnabled is set at call time;
        // setAudioEnabled(false) is then called, tying that request to this one view.
        if (audioEnabled) {
            surfaceView.setZOrderOnTop(true);
            setAudioEnabled(false);
        } else {
            surfaceView.setZOrderOnTop(false);
        }
        // Registered after the layout is set; surfaceCreated then attaches the player to this
        // holder.
        surfaceView.getHolder().addCallback(this);
        return surfaceView;
    }

    /**
     * Gives the label used in the debug notes of track entries; any type outside the five known
     * constants becomes "TYPE_?".
     */
    private String trackTypeName(int trackType) {
        switch (trackType) {
            case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_UNKNOWN:
                return "UNKNOWN";
            case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                return "VIDEO";
            case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                return "AUDIO";
            case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
                return "TIMEDTEXT";
            case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE:
                return "SUBTITLE";
            default:
                return "TYPE_?";
        }
    }

    /**
     * Initializes the player.
     */
    private void setupPlayer() {
        // The existing MediaPlayer is reused. A new one is made only after release() has released
        // and nulled it.
        if (player == null) {
            player = new MediaPlayer();
            player.setLooping(false);
            player.setOnBufferingUpdateListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnInfoListener(this);
            player.setOnPreparedListener(this);
            player.setOnSeekCompleteListener(this);
            player.setOnVideoSizeChangedListener(this);
        }
        // The display is set again on each call, so a MediaPlayer created after release() renders
        // into the surface that already exists.
        if (surfaceView != null) {
            player.setDisplay(surfaceView.getHolder());
        }
        player.setScreenOnWhilePlaying(true);
        // The timed text listener is replaced on each call and only logs the text it receives.
        player.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {

            @TargetApi(16)
            @Override
            public void onTimedText(MediaPlayer mediaPlayer, TimedText timedText) {
                if (timedText == null) {
                    FileLogger.log("[PLAYER] onTimedText: null text object");
                } else {
                    FileLogger.log("[PLAYER] onTimedText: " + timedText.getText());
                }
            }
        });
    }

    /**
     * Whether the player is actually playing at the moment.
     */
    @Override
    public boolean isPlaying() {
        // MediaPlayer.isPlaying throws IllegalStateException in some states, such as after an
        // error; that case and a null player both report false.
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            FileLogger.log("[PLAYER] isPlaying() threw IllegalStateException");
        }
        return false;
    }

    /**
     * Re-applies the layout for the current video size.
     */
    @Override
    public void onSeekEnd() {
        // Replaying the stored size recomputes the surface layout and also sets positionValid back
        // to true.
        if (player != null) {
            onVideoSizeChanged(player, videoWidth, videoHeight);
        }
    }

    /**
     * Plays a new video URL.
     * Returns: 0 - on success, -404 - on error.
     */
    @Override
    public int openStream(String videoUrl, long startTime) {
        // Stays -404 unless the data source is set and prepare is started or deferred; any of the
        // four caught exceptions leaves it at -404.
        int errorType = -404;
        // onPrepared reads lastTime and seeks there before starting; 0 means play from the
        // beginning.
        lastTime = startTime;
        positionValid = true;
        try {
            setupPlayer();
            FileLogger.log("[PLAYER] play URL: " + videoUrl);
            player.setDataSource(videoUrl);
            // A failure to set the scaling mode is logged and does not fail the call.
            try {
                player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            } catch (RuntimeException e) {
                FileLogger.log("[SYSTEM PLAYER] issue BAK-1619 error:" + e);
            }
            // prepareAsync runs only once a surface exists; otherwise surfaceCreated runs it.
            if (surfaceReady) {
                player.prepareAsync();
            } else {
                prepareWhenReady = true;
            }
            errorType = 0;
        } catch (IOException e) {
            FileLogger.log("[PLAYER] play() threw " + e.getClass().getName() + " " + e.getMessage());
        } catch (IllegalArgumentException e) {
            FileLogger.log("[PLAYER] play() threw " + e.getClass().getName() + " " + e.getMessage());
        } catch (IllegalStateException e) {
            FileLogger.log("[PLAYER] play() threw " + e.getClass().getName() + " " + e.getMessage());
        } catch (NullPointerException e) {
            FileLogger.log("[PLAYER] play() threw " + e.getClass().getName() + " " + e.getMessage());
        }
        // On failure, releasePlayer resets the player and release frees and nulls it, so the next
        // openStream starts with a new MediaPlayer.
        if (errorType == -404) {
            releasePlayer();
            release();
        }
        return errorType;
    }

    /**
     * Stops playback and resets the player.
     */
    @Override
    public void releasePlayer() {
        // stop runs only while playing, but reset runs whenever a player exists; reset returns the
        // MediaPlayer to the idle state in which openStream can call setDataSource again. If reset
        // throws, the player is released altogether.
        if (isPlaying()) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                FileLogger.log("[PLAYER] stop() > stop() threw IllegalStateException");
            }
        }
        if (player != null) {
            try {
                player.reset();
            } catch (IllegalStateException e) {
                FileLogger.log("[PLAYER] stop() > reset() threw IllegalStateException");
                release();
            }
        }
    }

    /**
     * Empty, as is setMaxBitrate, so there is no limit to clear.
     */
    @Override
    public void clearMaxBitrate() {
    }

    /**
     * Empty: nothing in this player sets a height limit.
     */
    @Override
    public void clearMaxVideoHeight() {
    }

    /**
     * Unbinds the display without releasing the player; a later surfaceCreated binds it to a
     * surface again.
     */
    @Override
    public void detachFromView() {
        FileLogger.log("[PLAYER] detachFromView");
        if (player != null) {
            try {
                player.setDisplay(null);
            } catch (IllegalStateException e) {
                FileLogger.log("[PLAYER] detachFromView() threw IllegalStateException");
            }
        }
    }

    /**
     * Returns how many subtitle tracks are available.
     */
    @Override
    public int getSubtitleTrackCount() {
        // Builds the full subtitle list; a null list from a failed query counts as 0.
        List subtitleEntries = getSubtitleTracks();
        if (subtitleEntries != null) {
            return subtitleEntries.size();
        }
        return 0;
    }

    /**
     * Returns the current video width, height and buffering percentage.
     */
    @Override
    public PlaybackReport getPlaybackReport() {
        // Sizes are 0 before the first onVideoSizeChanged; the buffer fill is the last percentage
        // seen by onBufferingUpdate.
        PlaybackReport report = new PlaybackReport();
        report.setVideoWidth(videoWidth);
        report.setVideoHeight(videoHeight);
        report.setBufferFull(bufferedPercent);
        return report;
    }

    /**
     * Retrieves a list of available audio tracks.
     */
    @Override
    public List<AudioTrackEntry> getAudioTracks() {
        // Each id is the track's index in the getTrackInfo array, which holds all track types, so
        // ids may skip: tracks [video, audio, audio] give ids 1 and 2. The same index is passed to
        // selectTrack by setAudioTrack. Tracks whose language is "und" (undetermined) get no
        // language id or fallback name. If the player is null or throws, the RuntimeException
        // catch makes the method return null.
        List<AudioTrackEntry> audioTrackEntries = new ArrayList<>();
        try {
            MediaPlayer.TrackInfo[] trackInfo = player.getTrackInfo();
            for (int i = 0; i < trackInfo.length; i++) {
                if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    AudioTrackEntry audioTrackEntry = new AudioTrackEntry();
                    audioTrackEntry.setId(i);
                    if (!"und".equals(trackInfo[i].getLanguage())) {
                        audioTrackEntry.setLanguageId(SessionConfig.findLanguageId(trackInfo[i].getLanguage()));
                        audioTrackEntry.setFallbackName(trackInfo[i].getLanguage());
                    }
                    String info = null;
                    if (trackInfo[i].getFormat() != null) {
                        info = trackInfo[i].getFormat().toString();
                    }
                    audioTrackEntry.setDebugNotes(trackTypeName(trackInfo[i].getTrackType()) + " " + info);
                    if (i == player.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)) {
                        audioTrackEntry.setSelected(true);
                    }
                    audioTrackEntries.add(audioTrackEntry);
                }
            }
            return audioTrackEntries;
        } catch (IllegalStateException e) {
            FileLogger.log("[PLAYER] getAudioTracks() threw IllegalStateException");
        } catch (RuntimeException e) {
            FileLogger.log("[PLAYER] getAudioTracks() threw RuntimeException");
        }
        return null;
    }

    /**
     * Returns a list of all available subtitles.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public List getSubtitleTracks() {
        // Uses the same indexing as getAudioTracks but keeps only MEDIA_TRACK_TYPE_SUBTITLE
        // tracks, so timed text tracks are not listed.
        List<SubtitleEntry> subtitleEntries = new ArrayList<>();
        try {
            MediaPlayer.TrackInfo[] trackInfo = player.getTrackInfo();
            for (int i = 0; i < trackInfo.length; i++) {
                if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
                    SubtitleEntry subtitleEntry = new SubtitleEntry();
                    subtitleEntry.setId(i);
                    if (!"und".equals(trackInfo[i].getLanguage())) {
                        subtitleEntry.setLanguageId(SessionConfig.findLanguageId(trackInfo[i].getLanguage()));
                        subtitleEntry.setFallbackName(trackInfo[i].getLanguage());
                    }
                    String info = null;
                    if (trackInfo[i].getFormat() != null) {
                        info = trackInfo[i].getFormat().toString();
                    }
                    subtitleEntry.setDebugNotes(trackTypeName(trackInfo[i].getTrackType()) + " " + info);
                    if (i == player.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE)) {
                        subtitleEntry.setSelected(true);
                    }
                    subtitleEntries.add(subtitleEntry);
                }
            }
            return subtitleEntries;
        } catch (IllegalStateException e) {
            FileLogger.log("[PLAYER] getSubtitles() threw IllegalStateException");
        } catch (RuntimeException e) {
            FileLogger.log("[PLAYER] getSubtitles() threw RuntimeException");
        }
        return null;
    }

    /**
     * Selects a subtitle track (Android API21); -1 deselects the current one.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setSubtitleTrack(int track) {
        // Before selecting, reflection builds an android.media.SubtitleController with null time
        // provider and listener, places a new Handler on the calling thread's Looper in its
        // mHandler field, and passes it to MediaPlayer.setSubtitleAnchor with a null anchor. Any
        // exception on this path is ignored and the selection below still runs.
        try {
            Class mediaTimeProvider = Class.forName("android.media.MediaTimeProvider");
            Class subtitleController = Class.forName("android.media.SubtitleController");
            Class subtitleControllerAnchor = Class.forName("android.media.SubtitleController$Anchor");
            Class subtitleControllerListener = Class.forName("android.media.SubtitleController$Listener");
            Constructor subtitleControllerConstructor = subtitleController.getConstructor(Context.class, mediaTimeProvider, subtitleControllerListener);
            Object subtitleControllerInstance = subtitleControllerConstructor.newInstance(App.getAppContext(), null, null);
            Field f = subtitleController.getDeclaredField("mHandler");
            f.setAccessible(true);
            try {
                f.set(subtitleControllerInstance, new Handler());
            } catch (IllegalAccessException e) {
            } finally {
                f.setAccessible(false);
            }
            Method setSubtitleAnchor = player.getClass().getMethod("setSubtitleAnchor", subtitleController, subtitleControllerAnchor);
            setSubtitleAnchor.invoke(player, subtitleControllerInstance, null);
        } catch (Exception e) {
            // do nothing
        }
        // -1 deselects whichever subtitle track index the player reports as selected.
        if (track == -1) {
            player.deselectTrack(player.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE));
        } else {
            player.selectTrack(track);
        }
    }

    /**
     * Always false for the system player.
     */
    @Override
    public boolean isPlaying2() {
        return false;
    }

    /**
     * Returns how many audio tracks are available.
     */
    @Override
    public int getAudioTrackCount() {
        // A null list from a failed query counts as 0.
        List audioTrackEntries = getAudioTracks();
        if (audioTrackEntries != null) {
            return audioTrackEntries.size();
        }
        return 0;
    }

    /**
     * The current playback position, or 0 while a seek is pending.
     */
    @Override
    public long getPosition() {
        // Returns the MediaPlayer's position in milliseconds, or 0 when the player is null or a
        // seek has not completed.
        if (player != null && positionValid) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Releases the media player.
     */
    @Override
    public void release() {
        // Frees the MediaPlayer and nulls the field, so setupPlayer builds a new instance on the
        // next openStream.
        FileLogger.log("[PLAYER] release()");
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Not supported by the system player.
     */
    @Override
    public void setMaxBitrate(long bitrate) {
    }

    /**
     * Not supported by the system player.
     */
    @Override
    public void setQuality(int bitRate) {
    }

    /**
     * Seeks to a playback position.
     * Stops playback and reports an error if the time is larger than the known duration.
     * Returns true if the seek was issued.
     */
    @Override
    public boolean seekTo(final long seekTime) {
        // A reading is accepted only if it is neither 1 nor -1 and does not exceed maxDuration.
        // With maxDuration 3,600,000 ms and the same reading, knownDuration becomes 3,600,000, and
        // a seek to 3,700,000 then resets the player and sends -405.
        int durationTemp = player.getDuration();
        if (durationTemp != 1 && durationTemp <= maxDuration && durationTemp != -1) {
            knownDuration = durationTemp;
        }
        FileLogger.log("[PLAYER] seek position:" + seekTime + " isPlaying:" + isPlaying() + " durationTemp:" + durationTemp + " duration:" + knownDuration + " mediaPlayer:" + player + " callback:" + listener);
        // The listener gets knownDuration before any check, which can still be -1.
        listener.onPositionChanged(knownDuration);
        // A negative time is rejected without touching the player.
        if (seekTime < 0) {
            return false;
        }
        // knownDuration starts at -1, and until a reading is accepted no seek counts as past the
        // end. Past the end, the player is reset and the listener gets -405.
        if (knownDuration != -1 && seekTime > knownDuration) {
            FileLogger.log("[PLAYER] Seek time longer than content duration. Show black screen.");
            releasePlayer();
            listener.onEvent(-405, null, null);
            return false;
        }
        // The cast to int is exact for positions up to Integer.MAX_VALUE milliseconds.
        positionValid = false;
        FileLogger.log("[PLAYER] Seek to: " + seekTime + " of duration: " + knownDuration);
        try {
            player.seekTo((int) seekTime);
        } catch (IllegalStateException e) {
            FileLogger.log("[PLAYER] seek() threw IllegalStateException");
        }
        // True is returned whether or not seekTo threw the caught IllegalStateException.
        return true;
    }

    /**
     * Sets the playback volume for both channels.
     */
    @Override
    public void setSpeed(float speed) {
        // The value becomes the left and right volume of MediaPlayer.setVolume, which takes 0.0 to
        // 1.0; the playback rate is not changed.
        if (player != null) {
            player.setVolume(speed, speed);
        }
    }

    /**
     * Changes the audio track to the given track index.
     */
    @Override
    public void setAudioTrack(int track) {
        // track is a getTrackInfo index, as produced by the ids in getAudioTracks.
        player.selectTrack(track);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        FileLogger.log("[PLAYER] onBufferingUpdate percent:" + percent + "%");
        // bufferedPercent keeps the last percentage, which getPlaybackReport reports as buffer fill.
        if (bufferedPercent != percent) {
            bufferedPercent = percent;
            FileLogger.log("[PLAYER] onBufferingUpdate " + percent + "%");
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // releasePlayer resets this.player, and the player that reported the error is released as
        // well. The field is cleared only when it holds that same instance, so a late error from
        // an older player does not drop the current one. Returning true marks the error as
        // handled, so MediaPlayer does not also call the completion listener.
        FileLogger.log("[PLAYER] onError " + what + " " + extra);
        releasePlayer();
        try {
            player.release();
        } catch (IllegalStateException e) {
            FileLogger.log("[PLAYER] onError() threw IllegalStateException");
        }
        if (this.player == player) {
            this.player = null;
        }
        listener.onEvent(-404, null, null);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) {
        // Rendering start ends buffering and passes a null playback type to the listener, as
        // onVideoSizeChanged does for a stream with a picture; buffering start and end map to the
        // listener's buffering calls.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            FileLogger.log("[PLAYER] onInfo: Rendering started");
            listener.onBufferingEnded(true);
            listener.onPlaybackTypeChanged(null);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            FileLogger.log("[PLAYER] onInfo MEDIA_INFO_BUFFERING_START " + what + " " + extra);
            listener.onBufferingStarted(false);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            FileLogger.log("[PLAYER] onInfo MEDIA_INFO_BUFFERING_START " + what + " " + extra);
            listener.onBufferingEnded(true);
        } else {
            FileLogger.log("[PLAYER] onInfo " + what + " " + extra);
        }
        return false;
    }

    /**
     * Called as soon as preparation is complete.
     * Seeks to the start time, if any, and starts playback.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // maxDuration is set here, before seekTo reads it. On the first stream knownDuration is
        // still -1, so seekTo can accept this same duration. The seek to lastTime comes before
        // start so that playback begins at the requested position.
        FileLogger.log("[PLAYER] onPrepared, startTime: " + lastTime + " getDuration():" + mediaPlayer.getDuration());
        maxDuration = mediaPlayer.getDuration();
        listener.onPositionChanged(mediaPlayer.getDuration());
        StreamTrackSelector.selectSubStreamsOnStart();
        if (lastTime != 0) {
            seekTo(lastTime);
        }
        mediaPlayer.start();
        // The selected index of each track type is logged.
        FileLogger.log("[PLAYER] Selected video track: " + mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO));
        FileLogger.log("[PLAYER] Selected audio track: " + mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO));
        FileLogger.log("[PLAYER] Selected timedtext track: " + mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT));
        FileLogger.log("[PLAYER] Selected subtitle track: " + mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE));
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        // Sends the duration again, ends buffering and restores positionValid, so getPosition
        // reports real positions again.
        FileLogger.log("[PLAYER] onSeekComplete to " + mediaPlayer.getCurrentPosition());
        mediaPlayer.getCurrentPosition();
        listener.onPositionChanged(mediaPlayer.getDuration());
        listener.onBufferingEnded(true);
        positionValid = true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        // The size is stored even when zero, so getPlaybackReport shows 0 for a stream without a
        // picture.
        FileLogger.log("[PLAYER] onVideoSizeChanged width: " + width + " height: " + height);
        videoWidth = width;
        videoHeight = height;
        // A zero width or height means no picture, and the listener gets PlaybackType.AUDIO.
        if (width > 0 && height > 0) {
            // The cast below relies on getView having given the surface FrameLayout parameters.
            if (surfaceView != null && surfaceView.getParent() != null) {
                // fit the surface into its parent while keeping the video aspect ratio
                FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                // Example: a 1920x1080 video (ratio 1.78) in a 1000x1000 parent (ratio 1.0) takes
                // the else branch, giving 1000x562; in a 2000x1000 parent (ratio 2.0) the height
                // stays 1000 and the width becomes 1777.
                int layoutWidth = DeviceUtils.getWidth((View) surfaceView.getParent());
                int layoutHeight = DeviceUtils.getHeight((View) surfaceView.getParent());
                float ratio = (float) width / height;
                float layoutRatio = (float) layoutWidth / layoutHeight;
                if (layoutRatio > ratio) {
                    ll.height = layoutHeight;
                    ll.width = (int) (ll.height * ratio);
                } else {
                    ll.width = layoutWidth;
                    ll.height = (int) (ll.width / ratio);
                }
                // The surface now has the video's aspect ratio, so plain fit scaling replaces the
                // cropping mode set in openStream.
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                surfaceView.requestLayout();
            }
            listener.onPlaybackTypeChanged(null);
        } else {
            listener.onPlaybackTypeChanged(PlaybackType.AUDIO);
        }
        positionValid = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Only logs; the surface size follows onVideoSizeChanged.
        FileLogger.log("[PLAYER] surfaceChanged to width: " + width + " and height " + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Binds the player to the new holder, then either runs the prepare that openStream
        // deferred or redoes the layout for the stored size. surfaceReady and the listener's
        // onReady call happen even when there is no player.
        FileLogger.log("[PLAYER] surface created");
        if (player != null) {
            try {
                player.setDisplay(surfaceHolder);
                player.setScreenOnWhilePlaying(true);
                if (prepareWhenReady) {
                    prepareWhenReady = false;
                    player.prepareAsync();
                } else {
                    onVideoSizeChanged(player, videoWidth, videoHeight);
                }
            } catch (IllegalStateException e) {
                FileLogger.log("[PLAYER] surfaceCreated() threw IllegalStateException");
            }
        }
        surfaceReady = true;
        if (listener != null) {
            listener.onReady();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Only unbinds the display; the player keeps its state, and surfaceReady is left as it is.
        FileLogger.log("[PLAYER] surfaceDestroyed");
        if (player != null) {
            try {
                player.setDisplay(null);
            } catch (IllegalStateException e) {
                FileLogger.log("[PLAYER] surfaceDestroyed() threw IllegalStateException");
            }
        }
    }
}
