/*
 * Abstract base for a video or audio player: it holds playback settings (buffer sizes,
 * adaptiveness flags, DRM, fit mode, audio on or off) and leaves opening, seeking, track choice
 * and release to subclasses. Callers set options first, then call open, which stores the DRM data
 * and passes on to the subclass's openStream. When the platform player finishes, onCompletion
 * releases the player and then reports onEnded to the listener. The started flag and the lifecycle
 * and seek hooks are there for subclasses and callers to build on.
 */
package player;

import android.media.MediaPlayer;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import tv.perception.android.library.model.AudioTrackEntry;
import tv.perception.android.library.model.ChannelInfo;
import tv.perception.android.library.model.SubtitleEntry;
import tv.perception.android.library.player.DrmType;

public abstract class BasePlayer implements MediaPlayer.OnCompletionListener {

    /**
     * Receives the player's callbacks; this class never assigns it, so a subclass must set it
     * before onCompletion runs, because that method calls it with no null check.
     */
    protected PlayerListener listener;
    protected int fitMode;
    protected String displayMode;
    protected int bufferedPercent;
    /**
     * Buffer settings start at -1, which leaves the player default in place.
     */
    protected int targetBufferBytes = -1;
    protected int minBufferMs = -1;
    protected int maxBufferMs = -1;
    protected int bufferForPlaybackMs = -1;
    protected int bufferForPlaybackAfterRebufferMs = -1;
    protected boolean prioritizeTimeOverSizeThresholds;
    protected boolean audioEnabled;
    protected int slidingWindowMaxWeight = -1;
    protected boolean audioMixedChannelCountAdaptiveness = false;
    protected boolean audioMixedMimeTypeAdaptiveness = false;
    protected boolean videoMixedMimeTypeAdaptiveness = false;
    protected boolean videoNonSeamlessAdaptiveness = false;
    protected boolean audioMixedSampleRateAdaptiveness = false;

    private boolean ready;
    /**
     * Set by setStarted and reset by clearStarted; nothing in this class reads it.
     */
    protected boolean started;

    protected DrmType drmType;
    protected String drmToken;
    protected String drmLicenseUrl;
    protected TextView titleView;
    protected Pair<Integer, Integer> dimensions;
    protected long position;

    protected long lastTime;

    /**
     * Initial bandwidth estimate in bits per second; 0 or less means none.
     */
    protected long minBitrate;

    protected int updateIntervalMs;

    public boolean isReady() {
        return ready;
    }

    public abstract boolean isPlaying();

    public abstract View getView();

    /**
     * True when there is no view or the view is not shown; isShown is also false when any ancestor
     * is not visible or the view is not in a window.
     */
    public boolean isHidden() {
        View view = getView();
        return view == null || !view.isShown();
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitleView(TextView title) { titleView = title;}

    /**
     * Only stores the three values; they take effect when a subclass reads them while opening, so
     * they must be set before openStream (open does this first).
     */
    public void setDrm(DrmType drmType, String drmLicenseUrl, String drmToken) {
        this.drmType = drmType;
        this.drmLicenseUrl = drmLicenseUrl;
        this.drmToken = drmToken;
    }

    public void setFitMode(int fitMode) {
        this.fitMode = fitMode;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public abstract void release();

    public abstract void detachFromView();

    public abstract void clearMaxVideoHeight();

    public abstract int openStream(String url, long startTime);

    public void setSpeed(float speed){};

    /**
     * No-op by default; players that can change their output volume (0 to 1) override it.
     */
    public void setVolume(float volume) {}

    public void setStarted(){
        started = true;
    }

    /**
     * Releases before notifying, so a listener that reacts to onEnded sees a player that has
     * already been released.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.d("[PLAY]", "onCompletion");
        releasePlayer();
        listener.onEnded();
    }

    protected int getSlidingWindowMaxWeight(){
        return slidingWindowMaxWeight;
    }

    public abstract List<AudioTrackEntry> getAudioTracks();

    public abstract List<SubtitleEntry> getSubtitleTracks();

    public abstract int getSubtitleTrackCount();

    public abstract void setAudioTrack(int audioId);

    public abstract void setSubtitleTrack(int subtitleId);

    public abstract void setQuality(int qualityId);

    public abstract ChannelInfo getPlaybackReport();

    public abstract void releasePlayer();

    public void clearStarted(){
        started = false;
    }

    /**
     * These five getters give subclasses the adaptiveness flags; all are false unless a subclass
     * changes the fields.
     */
    public boolean allowVideoMixedMimeTypeAdaptiveness() {
        return videoMixedMimeTypeAdaptiveness;
    }

    public boolean allowVideoNonSeamlessAdaptiveness() {
        return videoNonSeamlessAdaptiveness;
    }

    public boolean allowAudioMixedSampleRateAdaptiveness() {
        return audioMixedSampleRateAdaptiveness;
    }

    public boolean allowAudioMixedMimeTypeAdaptiveness() {
        return audioMixedMimeTypeAdaptiveness;
    }

    public boolean allowAudioMixedChannelCountAdaptiveness() {
        return audioMixedChannelCountAdaptiveness;
    }

    public abstract boolean isPlaying2();

    /**
     * The order matters: setDrm runs first so the subclass's openStream already sees this stream's
     * DRM type, licence URL and token, not the previous ones.
     */
    public int open(String url, long startTime, DrmType drmType, String drmLicenseUrl, String drmToken) {
        setDrm(drmType, drmLicenseUrl, drmToken);
        return openStream(url, startTime);
    }

    public abstract long getPosition();

    public abstract int getAudioTrackCount();

    public abstract boolean seekTo(long seekTime);

    public abstract void setMaxBitrate(long maxBitrate);

    public abstract void clearMaxBitrate();

    /**
     * Same as releasePlayer, but unlike onCompletion it sends no onEnded to the listener.
     */
    public void stop() {
        releasePlayer();
    }

    /**
     * Lifecycle hooks are no-ops here; subclasses override those they need.
     */
    public void onPause(){}

    public void onResume(){}

    public void onDestroy(){}

    /**
     * Reports no seek in progress unless a subclass overrides it.
     */
    public boolean isSeeking(){
        return false;
    }

    public void onSeekStart(){}

    public void onSeekEnd(){}

    /**
     * Track preferences for players that pick tracks themselves. The defaults leave the choice to
     * the player: no preferred language, no role flags, and undetermined text tracks not chosen.
     */
    protected String getPreferredAudioLanguage() {
        return null;
    }

    protected String getPreferredTextLanguage() {
        return null;
    }

    protected boolean getSelectUndeterminedTextLanguage() {
        return false;
    }

    protected int getPreferredAudioRoleFlags() {
        return 0;
    }

    protected int getPreferredTextRoleFlags() {
        return 0;
    }

    /**
     * False: the app requests audio focus itself (AudioFocusHelper), so players leave it alone.
     */
    protected boolean handleAudioFocus() {
        return false;
    }

    /**
     * Whether the bandwidth estimate starts over when the network type changes.
     */
    protected boolean resetOnNetworkTypeChange() {
        return true;
    }
}
