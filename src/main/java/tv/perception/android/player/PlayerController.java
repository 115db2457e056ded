package tv.perception.android.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.async.AsyncTask;
import app.audio.AudioFocusHelper;
import app.audio.CurrentlyPlaying;
import app.cast.events.CastManager;
import app.cast.player.ChromecastPlayer;
import app.cast.player.PlayerFactory;
import app.language.selection.StreamTrackSelector;
import app.model2.TypedId;
import app.model3.ChannelKind;
import app.model3.ServiceCategory;
import app.model3.StreamType;
import app.player.error.PlayerErrorView;
import app.receivers.NetworkChangeReceiver;
import app.session.ChannelRegistry2;
import app.session.EpgCache;
import app.session.PlayerSettings;
import app.session.SessionConfig;
import app.util2.FileLogger;
import app.util2.PermissionHelper;
import player.BasePlayer;
import player.PlaybackType;
import player.PlayerListener;
import telmevia.TelmeViaTimer;
import tv.perception.android.App;
import tv.perception.android.chromecast.enums.ChromecastChannelType;
import tv.perception.android.chromecast.enums.ChromecastContentType;
import tv.perception.android.chromecast.models.ReceiverModel;
import tv.perception.android.library.model.ChannelData;
import tv.perception.android.library.model.StreamFormatInfo;
import tv.perception.android.library.player.DrmType;
import tv.perception.android.model.ApiProtocolInfo;
import tv.perception.android.model.Bookmark;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Content;
import tv.perception.android.model.Epg;
import tv.perception.android.model.Mask;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.UrlResponse;
import tv.perception.android.radio.RadioPlayer;

/**
 * The one place every playback goes through. It opens channels, recordings and VOD titles, asks
 * the platform for the stream address, drives the player from {@link PlayerFactory}, keeps the
 * position, and tells the attached screen ({@link PlayerCallbacks}) what happens.
 * <p>
 * Positions: for linear playback (TV and radio channels) {@link #getCurrentPosition()} is the
 * wall-clock time being shown and seeks take a delay behind now (0 is live). For recordings and
 * VOD positions are milliseconds into the content.
 */
public class PlayerController implements PlayerListener, PingScheduler.PingListener, MaskManager.MaskCallback,
        NextContentScheduler.ChannelListener, BookmarkQueue.Listener {

    /**
     * How the player is shown: in {@link PlayerActivity}, in the floating window or not at all
     * (sound only in the background).
     */
    public enum OpenMode {
        FULLSCREEN,
        MINIMIZED,
        HIDDEN
    }

    private static final int STATE_IDLE = 1;
    private static final int STATE_BUFFERING = 2;
    private static final int STATE_READY = 3;
    private static final int STATE_ENDED = 4;

    /**
     * Seek presses that follow each other within this time are applied as one seek.
     */
    private static final long SEEK_DELTA_DELAY_MS = 800;

    /**
     * Positions above this are wall-clock times; smaller positive values are delays behind live.
     */
    private static final long TIMESTAMP_THRESHOLD = 1000000000000L;

    private static PlayerController instance;

    public static synchronized PlayerController getInstance() {
        if (instance == null) {
            instance = new PlayerController();
        }
        return instance;
    }

    /**
     * Runs {@link #loadingRunnable}: the stream is requested again, e.g. after the network came
     * back.
     */
    public final Handler loadingHandler = new Handler(Looper.getMainLooper());

    public final Runnable loadingRunnable = () -> retryPlayback();

    private final Handler seekHandler = new Handler(Looper.getMainLooper());
    private final Handler hideHandler = new Handler(Looper.getMainLooper());

    private final PingScheduler pingScheduler = new PingScheduler(this);
    private final MaskManager maskManager = new MaskManager(this);
    private final NextContentScheduler nextContentScheduler = new NextContentScheduler(this, this);
    private final BookmarkQueue bookmarkQueue = new BookmarkQueue(this);
    private final AudioFocusHelper audioFocus = new AudioFocusHelper(this);
    private final PlayerErrorView errorView = new PlayerErrorView();
    private final Analytics analytics = new Analytics();

    private BasePlayer player;
    private PlayerCallbacks listener;
    private WeakReference<Activity> hostActivity = new WeakReference<>(null);
    private OpenMode openMode = OpenMode.HIDDEN;

    /**
     * What is playing: a channel (contentId is the channel id, content is null) or content.
     */
    private int contentId;
    private Content content;
    private ChannelKind playMode;
    private TelmeViaTimer streamSession;

    /**
     * Linear playback: delay behind live of the stream that is playing; 0 means live.
     */
    private long delay;
    /**
     * Linear playback: wall-clock time at which playback was paused, 0 while not paused.
     */
    private long pausedAt;
    /**
     * Content playback: where the stream is opened.
     */
    private long startPosition;
    private long duration;
    private long resumePosition;
    private boolean atLiveEdge = true;
    private long pendingSeekDelta;

    private boolean playing;
    private boolean playbackReady;
    private boolean paused;
    private boolean autoStart = true;
    private boolean confirmPreview;
    private boolean statsShown;
    /**
     * Playback runs on a cast receiver; this device only shows its state.
     */
    private boolean minimized;
    private int playerState = STATE_IDLE;
    private PlaybackType playbackType;
    private UrlTask urlTask;
    private UrlResponse lastResponse;
    private ReceiverModel castReceiver;
    /**
     * Whether the cast receiver can seek in what it plays; null until a receiver has said.
     */
    private Boolean castSeekable;
    /**
     * A stream was started and the platform has not been told yet that it stopped.
     */
    private boolean stopPending;

    private PlayerController() {
        bookmarkQueue.setListener(this);
        // Connectivity changes reach only receivers registered at runtime (Android 7 on).
        App.getAppContext().registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    // ---------------------------------------------------------------------------------------------
    // Opening
    // ---------------------------------------------------------------------------------------------

    public static void openChannel(Activity activity, int channelId, long position, Bookmark bookmark, boolean passwordEntered, OpenMode mode) {
        getInstance().playChannelInternal(activity, channelId, position, bookmark, null, passwordEntered, false, mode, null);
    }

    public static void openChannelWithView(Activity activity, int channelId, long position, Bookmark bookmark, boolean passwordEntered, OpenMode mode, View sourceView) {
        getInstance().playChannelInternal(activity, channelId, position, bookmark, null, passwordEntered, false, mode, sourceView);
    }

    /**
     * Like {@link #openChannelWithView}; with restart the stream is opened again even when the
     * channel is already playing at the same position.
     */
    public static void openChannelFull(Activity activity, int channelId, long position, Bookmark bookmark, boolean passwordEntered, boolean restart, OpenMode mode, View sourceView) {
        getInstance().playChannelInternal(activity, channelId, position, bookmark, null, passwordEntered, restart, mode, sourceView);
    }

    public static void playChannel(Activity activity, int channelId, long position, Bookmark bookmark, boolean passwordEntered, OpenMode mode, View sourceView) {
        getInstance().playChannelInternal(activity, channelId, position, bookmark, null, passwordEntered, false, mode, sourceView);
    }

    /**
     * Plays the channel from the given time and then the highlight bookmarks one after another.
     */
    public static void openChannelHighlights(Activity activity, int channelId, long position, List<Bookmark> bookmarks, boolean passwordEntered, OpenMode mode, View sourceView) {
        getInstance().playChannelInternal(activity, channelId, position, null, bookmarks, passwordEntered, false, mode, sourceView);
    }

    public static void startPlayback(Activity activity, int channelId, long position, Bookmark bookmark, boolean passwordEntered, OpenMode mode) {
        getInstance().playChannelInternal(activity, channelId, position, bookmark, null, passwordEntered, false, mode, null);
    }

    public static void startPlayback(Activity activity, Content content, long position, boolean passwordEntered, OpenMode mode) {
        getInstance().playContentInternal(activity, content, position, null, passwordEntered, mode, null);
    }

    public static void startPlaybackFromView(Activity activity, Content content, long position, boolean passwordEntered, OpenMode mode, View sourceView) {
        getInstance().playContentInternal(activity, content, position, null, passwordEntered, mode, sourceView);
    }

    public static void startContentPlayback(Activity activity, Content content, long position, boolean passwordEntered, OpenMode mode) {
        getInstance().playContentInternal(activity, content, position, null, passwordEntered, mode, null);
    }

    public static void openContent(Activity activity, Content content, long position, boolean passwordEntered, OpenMode mode) {
        getInstance().playContentInternal(activity, content, position, null, passwordEntered, mode, null);
    }

    public static void openContentWithView(Activity activity, Content content, long position, boolean passwordEntered, OpenMode mode, View sourceView) {
        getInstance().playContentInternal(activity, content, position, null, passwordEntered, mode, sourceView);
    }

    /**
     * Plays the recording from the given position and then its highlight bookmarks one after
     * another.
     */
    public static void openContentWithHighlights(Activity activity, Content content, long position, List<Bookmark> bookmarks, boolean passwordEntered, OpenMode mode, View sourceView) {
        getInstance().playContentInternal(activity, content, position, bookmarks, passwordEntered, mode, sourceView);
    }

    public static void openRecordingWithView(Activity activity, PvrRecording recording, long position, Bookmark bookmark, boolean passwordEntered, OpenMode mode, View sourceView) {
        getInstance().playContentInternal(activity, recording, position, null, passwordEntered, mode, sourceView);
    }

    public static void playRecording(Activity activity, PvrRecording recording, long position, Bookmark bookmark, boolean passwordEntered, OpenMode mode, View sourceView) {
        getInstance().playContentInternal(activity, recording, position, null, passwordEntered, mode, sourceView);
    }

    /**
     * Plays the content from the bookmark's position.
     */
    public static void openBookmark(Activity activity, Content content, long position, Bookmark bookmark, boolean passwordEntered, OpenMode mode, View sourceView) {
        getInstance().playContentInternal(activity, content, position, null, passwordEntered, mode, sourceView);
    }

    /**
     * Recordings given as wall-clock times report positions from the start of the recorded
     * programme; other positions are passed on unchanged.
     */
    public static long adjustPositionForType(StreamType type, long position) {
        if (type == StreamType.PVR && position > TIMESTAMP_THRESHOLD) {
            Content current = getInstance().content;
            if (current instanceof PvrRecording) {
                return Math.max(0, position - ((PvrRecording) current).getStartTime());
            }
        }
        return position;
    }

    public void openRadioChannel(Activity activity, int channelId, boolean passwordEntered, boolean restart, OpenMode mode) {
        FileLogger.log("[PLAY] openRadioChannel id:" + channelId + " mode:" + mode);
        if (!restart && isRadioMode() && contentId == channelId && player != null) {
            attachHost(activity, mode, null);
            return;
        }
        stopCurrentSession(true);
        contentId = channelId;
        content = null;
        playMode = ChannelKind.RADIO;
        delay = 0;
        atLiveEdge = true;
        resetAutoStart();
        autoStart = autoStart || passwordEntered;
        attachHost(activity, mode, null);
        requestStream();
    }

    /**
     * Plays a stream address as it is, without the platform, e.g. from the player test screen.
     */
    public void openCustomUrl(Activity activity, String url, long position) {
        FileLogger.log("[PLAY] openCustomUrl " + url);
        stopCurrentSession(true);
        contentId = 0;
        content = null;
        playMode = null;
        startPosition = position;
        attachHost(activity, OpenMode.FULLSCREEN, null);
        UrlResponse response = new UrlResponse();
        response.setUrl(url);
        startStream(response);
    }

    private void playChannelInternal(Activity activity, int channelId, long position, Bookmark bookmark, List<Bookmark> highlights,
                                     boolean passwordEntered, boolean restart, OpenMode mode, View sourceView) {
        long newDelay = toDelay(position);
        FileLogger.log("[PLAY] openChannel id:" + channelId + " delay:" + newDelay + " mode:" + mode);
        Channel channel = ChannelRegistry2.getChannel(channelId);
        boolean same = !restart && isLinearMode() && !isRadioMode() && contentId == channelId && player != null && stopPending
                && newDelay == delay && highlights == null;
        if (same) {
            attachHost(activity, mode, sourceView);
            return;
        }
        stopCurrentSession(true);
        contentId = channelId;
        content = null;
        playMode = channel != null && channel.getType() != null ? channel.getType() : ChannelKind.LINEAR;
        delay = newDelay;
        atLiveEdge = newDelay == 0;
        pausedAt = 0;
        resumePosition = 0;
        resetAutoStart();
        autoStart = autoStart || passwordEntered;
        prepareHighlights(highlights, position);
        attachHost(activity, mode, sourceView);
        requestStream();
    }

    private void playContentInternal(Activity activity, Content newContent, long position, List<Bookmark> highlights,
                                     boolean passwordEntered, OpenMode mode, View sourceView) {
        if (newContent == null) {
            return;
        }
        FileLogger.log("[PLAY] openContent id:" + newContent.getId() + " type:" + newContent.getContentType() + " position:" + position + " mode:" + mode);
        stopCurrentSession(true);
        content = newContent;
        contentId = newContent.getId();
        playMode = null;
        startPosition = Math.max(0, position);
        duration = newContent.getDuration();
        // A title opened from its start while a later position is saved offers to resume there.
        resumePosition = position <= 0 && newContent.getLastPlayedPosition() > 0 ? newContent.getLastPlayedPosition() : 0;
        resetAutoStart();
        autoStart = autoStart || passwordEntered;
        prepareHighlights(highlights, position);
        attachHost(activity, mode, sourceView);
        requestStream();
    }

    private void prepareHighlights(List<Bookmark> highlights, long position) {
        bookmarkQueue.stop();
        if (highlights != null) {
            bookmarkQueue.setMinTimestamp(position);
            bookmarkQueue.potentiallyUpdateBookmarks(new ArrayList<>(highlights));
            bookmarkQueue.restart();
        }
    }

    /**
     * Shows the player the way the mode asks: the player screen, the floating window or nothing.
     */
    private void attachHost(Activity activity, OpenMode mode, View sourceView) {
        openMode = mode;
        if (activity == null) {
            // A switch inside a running session keeps the screen that shows it.
            return;
        }
        hostActivity = new WeakReference<>(activity);
        if (mode == OpenMode.FULLSCREEN) {
            if (isRadioMode()) {
                if (activity instanceof FragmentActivity && !(listener instanceof RadioPlayer)) {
                    RadioPlayer.Launcher.startPlayer((FragmentActivity) activity, contentId, false);
                }
                return;
            }
            if (listener instanceof PlayerActivity) {
                return;
            }
            Intent intent = PlayerActivity.createIntent(activity);
            if (sourceView != null && sourceView.getWidth() > 0 && sourceView.getHeight() > 0) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(sourceView, 0, 0, sourceView.getWidth(), sourceView.getHeight());
                activity.startActivity(intent, options.toBundle());
            } else {
                activity.startActivity(intent);
            }
        } else if (mode == OpenMode.MINIMIZED) {
            PlayerService.showFloatingPlayer(false, 4);
        } else {
            PlayerService.startService();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Stream
    // ---------------------------------------------------------------------------------------------

    /**
     * Asks the platform for the stream of what is selected and plays it.
     */
    private void requestStream() {
        if (urlTask != null) {
            urlTask.cancel();
        }
        playerState = STATE_IDLE;
        playbackReady = false;
        if (!minimized && StreamQuality.getNetworkBitrate() == -1) {
            // Playback is not allowed on this network, as NetworkChangeReceiver tells; joining Wi-Fi retries.
            showError(-402, null, null);
            return;
        }
        analytics.onStreamRequested();
        if (listener != null) {
            listener.onLoading(true);
        }
        errorView.onLoadingStarted();
        // Only the offer's Watch for free confirms the preview: it starts the timer, which is scheduled right after this request.
        boolean confirm = confirmPreview && streamSession != null && Boolean.TRUE.equals(streamSession.getStarted()) && !streamSession.isScheduled();
        urlTask = new UrlTask(getStreamType(), contentId, content, playMode, delay, confirm ? Boolean.TRUE : null);
        urlTask.execute();
    }

    private class UrlTask extends AsyncTask<Void, UrlResponse> {

        private final StreamType type;
        private final int id;
        private final Content requested;
        private final ChannelKind kind;
        private final long requestDelay;
        private final Boolean previewConfirmed;
        private final long requestTime = System.currentTimeMillis();
        /**
         * While a cast receiver plays, only the stream details are needed here.
         */
        private final boolean infoOnly = minimized;

        UrlTask(StreamType type, int id, Content requested, ChannelKind kind, long requestDelay, Boolean previewConfirmed) {
            this.type = type;
            this.id = id;
            this.requested = requested;
            this.kind = kind;
            this.requestDelay = requestDelay;
            this.previewConfirmed = previewConfirmed;
        }

        @Override
        public UrlResponse doInBackground(Void... voids) {
            Integer audioPid = StreamTrackSelector.getSelectedAudioTrackPid(PlayerController.this);
            if (requested == null) {
                // Linear channels take the delay behind live, VOD channels the time to play from.
                long startTime = kind == ChannelKind.VOD ? (requestDelay > 0 ? System.currentTimeMillis() - requestDelay : 0) : requestDelay;
                return ApiClient.getChannelUrl(type, kind != null ? kind : ChannelKind.LINEAR, id, startTime, null, null, infoOnly, audioPid, previewConfirmed);
            } else if (requested.getContentType() == StreamType.PVR) {
                return ApiClient.getPvrUrl(id, infoOnly, audioPid);
            } else {
                return ApiClient.getVodContentUrl(id, null, infoOnly, audioPid);
            }
        }

        @Override
        public void onPostExecute(UrlResponse response) {
            if (urlTask != this) {
                return;
            }
            urlTask = null;
            if (response == null) {
                showError(-404, null, null);
                return;
            }
            if (response.getErrorType() != 0) {
                confirmPreview = Boolean.TRUE.equals(response.isPreviewConfirmationRequired());
                // The preview's length comes with the confirmation it asks for, so the error view can offer it.
                updateStreamSession(response);
                Bundle extras = new Bundle();
                extras.putSerializable("extra_error_data", new TypedId(id, getContentType2()));
                showError(response.getErrorType(), response.getError() != null ? response.getError().getMessage() : null, extras);
                return;
            }
            confirmPreview = false;
            if (kind == ChannelKind.VOD) {
                nextContentScheduler.onStreamReset(requestTime, response);
            }
            startStream(response);
        }
    }

    private void updateStreamSession(UrlResponse response) {
        if (response.getPreviewDuration() != null && content == null) {
            if (streamSession == null) {
                streamSession = new TelmeViaTimer((long) contentId, playMode != null ? playMode : ChannelKind.LINEAR, previewListener);
            }
            streamSession.setStoredDuration(response.getPreviewDuration());
        }
    }

    /**
     * A running preview ends by itself: its time up, the player stops and offers the package with
     * the ended notice. The banner reads the timer itself, so the other events need nothing here.
     */
    private final TelmeViaTimer.Listener previewListener = new TelmeViaTimer.Listener() {
        @Override public void onExpired() {
            if (streamSession != null) {
                streamSession.showEndedDialog();
            }
        }
        @Override public void onPaused() { }
        @Override public void onStopped() { }
        @Override public void onWarning() { }
        @Override public void onStarted() { }
    };

    private void startStream(UrlResponse response) {
        if (content == null && playMode == ChannelKind.VOD && response != lastResponse) {
            startPosition = response.getStartOffset();
            duration = response.getDuration();
        } else if (content != null && response.getDuration() > 0) {
            duration = response.getDuration();
        }
        lastResponse = response;

        StreamTrackSelector.setTracksHandling(response.getAudioTracksHandlingType());
        StreamTrackSelector.setAudioLanguagesForStream(response.getAudioStreams());
        StreamTrackSelector.setSubtitleLanguagesForStream(response.getSubtitles());

        ArrayList<Mask> masks = new ArrayList<>();
        if (response.getBlackouts() != null) {
            masks.addAll(response.getBlackouts());
        }
        if (response.getContentRestrictions() != null) {
            masks.addAll(response.getContentRestrictions());
        }
        maskManager.resetForNewPlayback(getContentType2(), masks);

        if (response.getBookmarks() != null && bookmarkQueue.getPending()) {
            bookmarkQueue.potentiallyUpdateBookmarks(response.getBookmarks());
        }

        if (response.getThumbnails() != null && listener != null) {
            listener.onThumbnailLoaded(response.getThumbnails(), masks, delay, getContentType2());
        }

        updateStreamSession(response);

        Channel gated = content == null ? ChannelRegistry2.findChannel(contentId) : null;
        if (!autoStart && (content != null ? content.needsPassword() : gated != null && gated.needsPassword())) {
            // Protected content waits for the password; the error view offers to enter it.
            showError(-300, null, null);
            return;
        }

        stopPending = true;
        if (minimized && !(player instanceof ChromecastPlayer)) {
            // The cast receiver plays; only the session is kept here.
            CurrentlyPlaying.updateFromPlayer(this);
            return;
        }

        if (player != null && player instanceof ChromecastPlayer != CastManager.isConnected()) {
            // A cast session started or ended since the player was made.
            player.releasePlayer();
            player = null;
        }
        if (player == null) {
            player = PlayerFactory.create(App.getAppContext(), this);
            if (player == null) {
                showError(-404, null, null);
                return;
            }
            if (listener != null) {
                listener.onPlayViewChanged(player.getView());
            }
        }
        if (player instanceof ChromecastPlayer) {
            // The receiver fetches the stream itself; it is only told what to play and from where.
            ((ChromecastPlayer) player).playOnCast(false);
            CurrentlyPlaying.updateFromPlayer(this);
            return;
        }

        DrmType drmType = null;
        String drmToken = null;
        ApiProtocolInfo protocolInfo = response.getProtocolInfo();
        if (protocolInfo != null) {
            drmType = protocolInfo.getDrmType();
            drmToken = protocolInfo.getAxinomLicenceMessage();
        }
        String drmLicenseUrl = drmType != null ? SessionConfig.getDrmServerUrl(drmType) : null;

        if (!audioFocus.tryStartPlayback()) {
            return;
        }
        paused = false;
        pausedAt = 0;
        playerState = STATE_BUFFERING;
        player.open(response.getUrl(), isLinearMode() && playMode != ChannelKind.VOD ? 0 : startPosition, drmType, drmLicenseUrl, drmToken);
        if (statsShown) {
            player.setStarted();
        }

        Channel channel = content == null ? ChannelRegistry2.findChannel(contentId) : null;
        pingScheduler.stop();
        pingScheduler.start(channel, content);

        if (streamSession != null && content == null) {
            // The preview counts down from now; its start was confirmed before this stream was asked for.
            streamSession.setStartedAt(System.currentTimeMillis());
            streamSession.schedule();
        }
        CurrentlyPlaying.updateFromPlayer(this);
    }

    /**
     * Stops what is playing. The player is kept for the next stream unless release is set.
     */
    private void stopCurrentSession(boolean release) {
        if (urlTask != null) {
            urlTask.cancel();
            urlTask = null;
        }
        seekHandler.removeCallbacksAndMessages(null);
        pendingSeekDelta = 0;
        if (stopPending) {
            sendStop();
        }
        pingScheduler.stop();
        nextContentScheduler.cancelScheduled();
        if (streamSession != null) {
            streamSession.stop();
            streamSession = null;
        }
        if (player != null) {
            player.stop();
            if (release) {
                player.releasePlayer();
            }
        }
        playing = false;
        playbackReady = false;
        playerState = STATE_IDLE;
        errorView.hide();
    }

    /**
     * Tells the platform the stream ended and saves where the user stopped.
     */
    private void sendStop() {
        stopPending = false;
        if (content != null) {
            ApiClient.stop(content, content.getContentType(),
                    content.getContentType() == StreamType.PVR ? ServiceCategory.PVR : ServiceCategory.VOD,
                    content.getId(), getCurrentPosition());
        } else if (contentId != 0) {
            final long position = getPlaybackPosition();
            final int channelId = contentId;
            ApiClient.stop(null, getStreamType(), isRadioMode() ? ServiceCategory.RADIO : ServiceCategory.TV, channelId, position);
            if (!isRadioMode() && position != 0) {
                final Epg epg = EpgCache.getEpgAt(channelId, position);
                new AsyncTask<Void, Void>() {
                    @Override
                    public Void doInBackground(Void... voids) {
                        ApiClient.addChannelPosition(channelId, position, epg);
                        return null;
                    }
                }.execute();
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Controls
    // ---------------------------------------------------------------------------------------------

    /**
     * Starts or resumes what is selected; a playing channel is opened again (e.g. with another
     * audio track).
     */
    public void playCurrent() {
        FileLogger.log("[PLAY] playCurrent paused:" + paused + " player:" + player);
        if (contentId == 0 && content == null) {
            return;
        }
        if (playing && !isLinearMode()) {
            return;
        }
        if (isLinearMode() && !isLiveVod()) {
            if (pausedAt != 0) {
                // A paused channel goes on from where it stopped, within the timeshift window.
                long newDelay = System.currentTimeMillis() - pausedAt;
                delay = newDelay <= getPltvTimespan() ? newDelay : 0;
                atLiveEdge = delay == 0;
                pausedAt = 0;
            }
            requestStream();
        } else if (lastResponse != null && urlTask == null) {
            // Content goes on from startPosition with the stream it already has.
            startStream(lastResponse);
        } else {
            requestStream();
        }
    }

    /**
     * Pauses. Linear streams are stopped and opened again later behind live.
     */
    public void stopCurrentPlayback(boolean release) {
        FileLogger.log("[PLAY] stopCurrentPlayback release:" + release);
        if (player == null) {
            return;
        }
        if (isLinearMode() && !isLiveVod()) {
            pausedAt = getCurrentPosition();
        } else {
            startPosition = getCurrentPosition();
        }
        paused = true;
        player.stop();
        if (release) {
            player.releasePlayer();
            playbackReady = false;
        }
        updatePlaying(false);
        if (listener != null) {
            listener.onPlayPaused();
            listener.showControls();
        }
        audioFocus.suspend();
    }

    public void stopPlayback() {
        stopPlayback(true, false, false);
    }

    /**
     * Ends playback.
     *
     * @param flagUserStop       the user stopped, so the player screen and service close too
     * @param retainLastFrame    the player keeps its view with the last picture
     * @param prepareLiveContent a channel is kept selected so playCurrent starts it live
     */
    public void stopPlayback(boolean flagUserStop, boolean retainLastFrame, boolean prepareLiveContent) {
        FileLogger.log("[PLAY] stopPlayback user:" + flagUserStop + " retain:" + retainLastFrame + " prepareLive:" + prepareLiveContent);
        stopCurrentSession(!retainLastFrame);
        audioFocus.release();
        bookmarkQueue.stop();
        if (listener != null) {
            listener.onPlayStopped();
        }
        pausedAt = 0;
        if (prepareLiveContent && isLinearMode()) {
            delay = 0;
            atLiveEdge = true;
        }
        if (flagUserStop) {
            MediaNotification.hide();
            PlayerService.requestStop();
            if (listener != null) {
                listener.onPlaybackClosed();
            }
        }
    }

    /**
     * Stops and releases everything; without keepState the selection is forgotten as well.
     */
    public void stopAndRelease(boolean flagUserStop, boolean retainLastFrame, boolean prepareLiveContent, boolean keepState) {
        stopPlayback(flagUserStop, retainLastFrame, prepareLiveContent);
        if (player != null) {
            player.release();
            player = null;
        }
        if (listener != null) {
            listener.onPlayerReleased();
        }
        if (!keepState) {
            contentId = 0;
            content = null;
            playMode = null;
            lastResponse = null;
        }
    }

    /**
     * Stops and releases the player but keeps what was selected, so it can be played again. A
     * radio station is not kept: the home screen shows its mini-player while radio is selected.
     */
    public void stopAndReleaseKeepState() {
        stopAndRelease(true, false, true, !isRadioMode());
    }

    /**
     * Opens the current channel again, live.
     */
    public void restartWithChannel() {
        if (isLinearMode() && contentId != 0) {
            delay = 0;
            atLiveEdge = true;
            pausedAt = 0;
            if (listener != null) {
                listener.onPlayerRestart();
            }
            requestStream();
        }
    }

    public void retryPlayback() {
        if (contentId == 0 && content == null) {
            return;
        }
        errorView.hide();
        requestStream();
    }

    /**
     * Opens the stream again at the given position, e.g. when it moves between this device and a
     * cast receiver.
     */
    public void restartPlayback(boolean play, long position, Long newDuration, boolean keepView, boolean passwordEntered) {
        if (newDuration != null && newDuration > 0) {
            duration = newDuration;
        }
        autoStart = autoStart || passwordEntered;
        if (isLinearMode()) {
            delay = toDelay(position);
            atLiveEdge = delay == 0;
        } else {
            startPosition = Math.max(0, position);
        }
        if (!keepView && player != null) {
            player.releasePlayer();
        }
        if (listener != null) {
            listener.onPlayerRestart();
        }
        if (play) {
            requestStream();
        }
    }

    public void switchChannel(int channelId) {
        if (channelId == 0) {
            return;
        }
        if (isRadioMode()) {
            openRadioChannel(hostActivity.get(), channelId, false, false, openMode);
        } else {
            playChannelInternal(null, channelId, 0, null, null, false, false, openMode, null);
        }
        if (listener != null) {
            listener.onPlayerRestart();
        }
    }

    /**
     * Seeks: in linear mode the value is the delay behind now (0 is live), otherwise the position
     * in the content.
     *
     * @param immediately       the stream is moved now; otherwise only the position is noted
     * @param audioFocusGranted the caller may play sound, so paused playback goes on after the
     *                          seek; automatic seeks (highlights, next title) pass false
     */
    public void seekTo(long value, boolean immediately, boolean audioFocusGranted) {
        FileLogger.log("[PLAY] seekTo " + value + " immediately:" + immediately);
        resumePosition = 0;
        if (listener != null) {
            listener.onSeekStarted();
        }
        if (isLinearMode()) {
            // Channels go back only within their timeshift window; VOD channels anywhere.
            long newDelay = isLiveVod() ? Math.max(0, value) : Math.max(0, Math.min(value, getPltvTimespan()));
            delay = newDelay;
            atLiveEdge = newDelay == 0;
            pausedAt = 0;
            if (immediately) {
                requestStream();
            }
        } else {
            long position = Math.max(0, duration > 0 ? Math.min(value, duration) : value);
            startPosition = position;
            if (paused) {
                if (audioFocusGranted) {
                    playCurrent();
                }
            } else if (player != null && immediately) {
                player.onSeekStart();
                if (player.seekTo(position)) {
                    player.onSeekEnd();
                }
            }
        }
        if (listener != null) {
            listener.onSeekEnded();
        }
        CurrentlyPlaying.updateFromPlayer(this);
    }

    /**
     * Moves by delta milliseconds; presses close to each other are added up into one seek.
     */
    public void seekByDelta(long delta) {
        pendingSeekDelta += delta;
        seekHandler.removeCallbacksAndMessages(null);
        seekHandler.postDelayed(this::applyPendingSeek, SEEK_DELTA_DELAY_MS);
    }

    private void applyPendingSeek() {
        long delta = pendingSeekDelta;
        pendingSeekDelta = 0;
        if (delta == 0) {
            return;
        }
        if (isLinearMode()) {
            long currentDelay = isLiveVod() ? delay : System.currentTimeMillis() - getCurrentPosition();
            seekTo(Math.max(0, currentDelay - delta), true, true);
        } else {
            seekTo(getCurrentPosition() + delta, true, true);
        }
    }

    public boolean hasPendingSeek() {
        return pendingSeekDelta != 0 || urlTask != null;
    }

    /**
     * Seek presses not applied yet, in milliseconds.
     */
    public long getRemotePosition() {
        return pendingSeekDelta;
    }

    /**
     * Fetches the stream details for another delay without moving playback, so thumbnails and
     * masks for that time are at hand.
     */
    public void preloadUrl(final long preloadDelay) {
        if (!isLinearMode() || contentId == 0) {
            return;
        }
        final int channelId = contentId;
        final ChannelKind kind = playMode != null ? playMode : ChannelKind.LINEAR;
        final StreamType type = preloadDelay > 0 ? StreamType.PLTV : StreamType.LIVE;
        new AsyncTask<Void, UrlResponse>() {
            @Override
            public UrlResponse doInBackground(Void... voids) {
                return ApiClient.getChannelUrl(type, kind, channelId, preloadDelay, null, null, true, null);
            }

            @Override
            public void onPostExecute(UrlResponse response) {
                if (response != null && response.getErrorType() == 0 && response.getThumbnails() != null
                        && listener != null && channelId == contentId) {
                    ArrayList<Mask> masks = new ArrayList<>();
                    if (response.getBlackouts() != null) {
                        masks.addAll(response.getBlackouts());
                    }
                    listener.onThumbnailLoaded(response.getThumbnails(), masks, preloadDelay, type);
                }
            }
        }.execute();
    }

    /**
     * Stops highlights that move the position on their own, before the user takes over.
     */
    public void releaseProgressTracker() {
        bookmarkQueue.stop();
    }

    /**
     * Whether a linear stream follows the live edge; dragging the position ends that.
     */
    public void updateLiveState(boolean live) {
        atLiveEdge = live && delay == 0;
    }

    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    /**
     * Android before O gives no paused playback on focus refusal, so playback stops here.
     */
    public void handleMissingAudioFocus() {
        stopCurrentPlayback(false);
    }

    // ---------------------------------------------------------------------------------------------
    // Screens
    // ---------------------------------------------------------------------------------------------

    /**
     * The screen that shows the player from now on. With replay the current state is sent to it
     * at once.
     */
    public void attachListener(PlayerCallbacks callbacks, boolean replay) {
        listener = callbacks;
        if (callbacks == null) {
            return;
        }
        if (player != null) {
            callbacks.onPlayViewChanged(player.getView());
        }
        if (replay) {
            if (playing) {
                callbacks.onPlaying(true);
            } else if (urlTask != null) {
                callbacks.onLoading(true);
            } else {
                callbacks.showControls();
            }
        }
        if (callbacks instanceof PlayerActivity) {
            openMode = OpenMode.FULLSCREEN;
        }
    }

    public PlayerCallbacks getPlayerListenerOrNull() {
        return listener;
    }

    public void setHostActivity(Activity activity) {
        hostActivity = new WeakReference<>(activity);
    }

    /**
     * A player screen goes to the background: with FORCE_STOP playback ends, otherwise it goes on
     * in the background when the settings allow it.
     */
    public void onMinimizeRequest(PlayerActivity.FinishState state) {
        if (state == PlayerActivity.FinishState.FORCE_STOP) {
            return;
        }
        if (PlayerSettings.isBackgroundPlayback() && isCastingOrPlaying()) {
            openMode = OpenMode.HIDDEN;
            PlayerService.startService();
        } else if (isCastingOrPlaying() && !isRadioMode()) {
            stopCurrentPlayback(false);
        }
    }

    /**
     * The player screen is gone for good.
     */
    public void onForcedStop(PlayerActivity.FinishState state) {
        if (listener instanceof Activity) {
            listener = null;
        }
        if (state == PlayerActivity.FinishState.FORCE_STOP) {
            stopPlayback(true, false, false);
        }
    }

    /**
     * A player screen comes back: playback that was running in the background goes on there.
     */
    public void resumeSession() {
        if (openMode == OpenMode.HIDDEN && player != null) {
            openMode = OpenMode.FULLSCREEN;
        }
        maskManager.onActivityResumed();
        if (!playing && !paused && (contentId != 0 || content != null) && urlTask == null && autoStart) {
            playCurrent();
        }
    }

    /**
     * Hides the player view after it left the screen; hideNow does it at once.
     */
    public void scheduleHide(boolean hideNow) {
        hideHandler.removeCallbacksAndMessages(null);
        if (hideNow) {
            hidePlayerView();
        } else {
            hideHandler.postDelayed(this::hidePlayerView, 1000);
        }
    }

    private void hidePlayerView() {
        if (player != null && player.getView() != null && player.getView().getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) player.getView().getParent()).removeView(player.getView());
        }
    }

    /**
     * Whether playback runs on a cast receiver.
     */
    public void setMinimized(boolean minimized) {
        this.minimized = minimized;
    }

    public void onConfigurationChanged(Configuration configuration) {
        errorView.onConfigurationChanged(configuration);
        if (player != null) {
            player.onSeekEnd();
        }
    }

    /**
     * Permission 1 is drawing over other apps, needed for the floating player.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1 && grantResults != null && grantResults.length > 0 && grantResults[0] == 0 && isCastingOrPlaying()) {
            openMode = OpenMode.MINIMIZED;
            PlayerService.showFloatingPlayer(true, 4);
            if (activity instanceof PlayerActivity) {
                activity.finish();
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Errors
    // ---------------------------------------------------------------------------------------------

    /**
     * Stops the stream and shows the error on the attached screen.
     */
    public void showError(int code, String message, Bundle extras) {
        FileLogger.log("[PLAY] error code:" + code + " message:" + message);
        if (player != null) {
            player.stop();
        }
        updatePlaying(false);
        playerState = STATE_IDLE;
        errorView.show(PlayerErrorView.State.ERROR, code, message, extras);
        if (listener != null) {
            listener.onPlayerError(code, message, extras);
        }
    }

    /**
     * A message from outside the player, e.g. the network is gone (-402).
     */
    public void onMessage(int code, String message, Bundle extras) {
        showError(code, message, extras);
    }

    /**
     * A short notice over the running playback, shown for durationMs.
     */
    public void notifyError(int code, String message, long durationMs) {
        if (listener != null) {
            listener.showErrorAt(code, message, durationMs);
        }
    }

    public PlayerErrorView getNotificationHelper() {
        return errorView;
    }

    /**
     * The error view is showing, so the loading indicator goes away.
     */
    public void onErrorShown() {
        if (listener != null) {
            listener.hideLoading();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // State
    // ---------------------------------------------------------------------------------------------

    public BasePlayer getPlayer() {
        return player;
    }

    /**
     * The player view to show outside the player screen, without a parent.
     */
    public View getVisiblePlayerView() {
        if (player == null) {
            // The window can open before the stream's answer: it shows the player that answer plays in.
            player = PlayerFactory.create(App.getAppContext(), this);
        }
        if (player == null) {
            return null;
        }
        hideHandler.removeCallbacksAndMessages(null);
        hidePlayerView();
        return player.getView();
    }

    public OpenMode getOpenMode() {
        return openMode;
    }

    /**
     * Playback runs on a cast receiver instead of this device.
     */
    public boolean isMinimized() {
        return minimized;
    }

    public int getCurrentContentId() {
        return contentId;
    }

    public Content getContentOrNull() {
        return content;
    }

    public Channel getCurrentChannel() {
        if (isRadioMode()) {
            return app.session.ChannelRegistry.findChannel(contentId);
        }
        return content == null && contentId != 0 ? ChannelRegistry2.findChannel(contentId) : null;
    }

    public Epg getCurrentEpg() {
        if (!isLinearMode() || contentId == 0) {
            return null;
        }
        return EpgCache.getEpgAt(contentId, getCurrentPosition());
    }

    /**
     * VOD or PVR for content, RADIO for radio channels, LIVE for other channels.
     */
    public StreamType getContentType2() {
        if (content != null) {
            return content.getContentType();
        }
        return isRadioMode() ? StreamType.RADIO : StreamType.LIVE;
    }

    /**
     * Like {@link #getContentType2()}, but a channel behind live is PLTV.
     */
    public StreamType getStreamType() {
        if (content != null) {
            return content.getContentType();
        }
        if (isRadioMode()) {
            return StreamType.RADIO;
        }
        return delay > 0 ? StreamType.PLTV : StreamType.LIVE;
    }

    public ChannelKind getPlayMode() {
        return playMode;
    }

    public boolean isLinearMode() {
        return content == null && contentId != 0;
    }

    public boolean isRadioMode() {
        return content == null && playMode == ChannelKind.RADIO;
    }

    public boolean isRadio() {
        return isRadioMode();
    }

    /**
     * Radio is selected and its stream is open.
     */
    public boolean isRadioActive() {
        return isRadioMode() && player != null;
    }

    /**
     * A channel of the VOD kind: a sequence of titles played like live TV.
     */
    public boolean isVodChannel() {
        return content == null && playMode == ChannelKind.VOD;
    }

    public boolean isLiveVod() {
        return isLinearMode() && isVodChannel();
    }

    /**
     * Wall-clock time shown for channels, milliseconds into the content otherwise (while casting,
     * as the receiver last reported it).
     */
    public long getCurrentPosition() {
        if (isLinearMode() && !isLiveVod()) {
            return pausedAt != 0 ? pausedAt : System.currentTimeMillis() - delay;
        }
        if (player != null && !(player instanceof ChromecastPlayer) && playbackReady && !paused) {
            return player.getPosition();
        }
        return startPosition;
    }

    /**
     * 0 while a channel follows live, otherwise {@link #getCurrentPosition()}.
     */
    public long getPlaybackPosition() {
        if (isLinearMode() && !isLiveVod() && atLiveEdge && pausedAt == 0) {
            return 0;
        }
        return getCurrentPosition();
    }

    /**
     * The position a cast receiver or a new stream should start from: the delay behind live for
     * channels, the content position otherwise.
     */
    public long getPlayablePosition() {
        if (isLinearMode() && !isLiveVod()) {
            return getPlaybackPosition() == 0 ? 0 : System.currentTimeMillis() - getCurrentPosition();
        }
        return getCurrentPosition();
    }

    /**
     * Live VOD channel: how far the current title has played.
     */
    public long getTitlePosition() {
        return player != null && playbackReady ? player.getPosition() : startPosition;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * How far back the current channel can be watched; 0 when it cannot.
     */
    public long getPltvTimespan() {
        if (!isLinearMode() || isRadioMode()) {
            return 0;
        }
        Channel channel = ChannelRegistry2.findChannel(contentId);
        return channel != null ? Math.max(0, channel.getPltvTimespan()) : 0;
    }

    public boolean isTimeshiftAvailable() {
        return getPltvTimespan() > 0;
    }

    /**
     * A saved position the user may jump back to, 0 when there is none.
     */
    public long getResumePosition() {
        return resumePosition;
    }

    /**
     * Bookmark times are shifted by the clock difference and the buffer only for channels.
     */
    public boolean shiftsBookmarkTimes() {
        return isLinearMode();
    }

    public boolean isSeekable() {
        if (castSeekable != null && player instanceof ChromecastPlayer) {
            return castSeekable;
        }
        if (isLinearMode()) {
            return getPltvTimespan() > 0;
        }
        return player != null && playbackReady;
    }

    /**
     * Back: a channel can go back within its timeshift window, content when not at its start.
     */
    public boolean canSkipBackward() {
        if (isLinearMode()) {
            return isSeekable() && System.currentTimeMillis() - getCurrentPosition() + 10000 <= getPltvTimespan();
        }
        return isSeekable() && getCurrentPosition() > 0;
    }

    /**
     * Forward: a channel behind live, content before its end.
     */
    public boolean canSkipForward() {
        if (isLinearMode()) {
            return isSeekable() && getPlaybackPosition() != 0;
        }
        return isSeekable() && (duration <= 0 || getCurrentPosition() < duration);
    }

    public boolean canRewind() {
        return canSkipBackward();
    }

    public boolean canForward() {
        return canSkipForward();
    }

    public boolean isCastingOrPlaying() {
        return playing || playbackType == PlaybackType.CASTING && !paused;
    }

    public boolean isPlaybackReady() {
        return playbackReady;
    }

    /**
     * 1 idle, 2 buffering, 3 ready, 4 ended.
     */
    public int getPlayerState() {
        return playerState;
    }

    public PlaybackType getPlaybackType() {
        return playbackType;
    }

    public boolean isCastActive() {
        return playbackType == PlaybackType.CASTING;
    }

    public boolean isCastPaused() {
        return isCastActive() && paused;
    }

    /**
     * Whether the playback statistics are shown over the picture.
     */
    public boolean isStatsShown() {
        return statsShown;
    }

    public void setStatsShown(boolean shown) {
        statsShown = shown;
        if (player != null) {
            if (shown) {
                player.setStarted();
            } else {
                player.clearStarted();
            }
        }
    }

    /**
     * Shows what a cast receiver plays: this device keeps the session and its screens but plays
     * nothing itself.
     */
    public void openCastReceiver(Context context, ReceiverModel receiver, Integer receiverContentId, Long position, OpenMode mode) {
        FileLogger.log("[CAST] openCastReceiver id:" + receiverContentId + " position:" + position + " mode:" + mode);
        minimized = true;
        if (receiver != null) {
            castReceiver = receiver;
        }
        if (receiverContentId != null && receiverContentId != 0) {
            contentId = receiverContentId;
        }
        if (position != null) {
            setCastPosition(position);
        }
        if (player != null) {
            player.stop();
        }
        openMode = mode;
        if (mode == OpenMode.FULLSCREEN && !(listener instanceof PlayerActivity) && !isRadioMode()) {
            Intent intent = PlayerActivity.createIntent(context);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        if (listener != null) {
            listener.onPlayerRestart();
        }
    }

    public ReceiverModel getCastReceiver() {
        return castReceiver;
    }

    public void setCastReceiver(ReceiverModel receiver) {
        castReceiver = receiver;
    }

    /**
     * Whether the receiver plays something other than what is selected here.
     */
    public boolean needsCastReconnect(ChromecastChannelType channelType, ChromecastContentType contentType, Integer receiverContentId, long position) {
        return receiverContentId != null && (receiverContentId != contentId || !minimized);
    }

    /**
     * Takes over what the receiver plays.
     */
    public void handleCastModel(ReceiverModel receiver) {
        castReceiver = receiver;
        minimized = true;
        if (receiver.getContentId() != null) {
            contentId = receiver.getContentId();
        }
        updateDuration(receiver.getDuration());
        setCastPosition(receiver.getPositionValue());
        if (listener != null) {
            listener.onPlayerRestart();
        }
    }

    /**
     * The receiver's position, as long as it reports what is selected here: after a switch it
     * still reports the previous selection until it plays the new one.
     */
    public void setCastPosition(long position) {
        if (!isCastReportCurrent()) {
            return;
        }
        if (isLinearMode()) {
            delay = Math.max(0, System.currentTimeMillis() - position);
        } else {
            startPosition = position;
        }
    }

    private boolean isCastReportCurrent() {
        return castReceiver != null && Integer.valueOf(contentId).equals(castReceiver.getContentId());
    }

    public void updateDuration(Long newDuration) {
        if (newDuration != null && newDuration > 0) {
            duration = newDuration;
        }
    }

    public void setSeekable(Boolean seekable) {
        castSeekable = seekable;
    }

    /**
     * A cast receiver takes over (or gives back) the playback.
     */
    public void setBackgrounded(Boolean backgrounded) {
        if (Boolean.TRUE.equals(backgrounded) && player != null) {
            player.stop();
        }
    }

    public boolean isAdPlaying() {
        return false;
    }

    /**
     * Playback waits for the user to confirm the free preview.
     */
    public boolean isConfirmPreview() {
        return confirmPreview;
    }

    public TelmeViaTimer getStreamSessionOrNull() {
        return streamSession;
    }

    public PingScheduler getPingScheduler() {
        return pingScheduler;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public boolean getAutoStart() {
        return autoStart;
    }

    /**
     * The password was given: protected content may start.
     */
    public void setAutoStart() {
        autoStart = true;
    }

    public void clearAutoStart() {
        autoStart = false;
    }

    /**
     * Back to what the current item allows without a password.
     */
    public void resetAutoStart() {
        if (content != null) {
            autoStart = !content.needsPassword();
        } else {
            Channel channel = contentId != 0 ? ChannelRegistry2.findChannel(contentId) : null;
            autoStart = channel == null || !channel.needsPassword();
        }
    }

    public boolean isRestrictedContent() {
        if (content != null) {
            return content.isRestricted();
        }
        Epg epg = getCurrentEpg();
        return epg != null && epg.isRestricted();
    }

    public boolean isProtectedContent() {
        if (content != null) {
            return content.isProtected();
        }
        Channel channel = getCurrentChannel();
        return channel != null && channel.isProtected();
    }

    public boolean isLockedContent() {
        if (content != null) {
            return content.isLocked();
        }
        Channel channel = getCurrentChannel();
        return channel != null && channel.isLocked();
    }

    /**
     * The stream of the current selection that is playing or being fetched, null when none.
     */
    public UrlResponse getActivePlayback() {
        return player != null && (playing || playbackReady) ? lastResponse : null;
    }

    public UrlResponse getPendingPlayback() {
        return urlTask != null ? lastResponse : null;
    }

    private void updatePlaying(boolean value) {
        if (playing != value) {
            playing = value;
            CurrentlyPlaying.updateFromPlayer(this);
        }
    }

    /**
     * Positions of channels are either wall-clock times or delays behind live; both become a
     * delay here. Zero or less is live.
     */
    private static long toDelay(long position) {
        if (position <= 0) {
            return 0;
        }
        if (position > TIMESTAMP_THRESHOLD) {
            return Math.max(0, System.currentTimeMillis() - position);
        }
        return position;
    }

    // ---------------------------------------------------------------------------------------------
    // PlayerListener: what the player reports
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onEvent(int code, String message, Bundle extras) {
        if (code == -405) {
            handleEnded();
        } else {
            showError(code, message, extras);
        }
    }

    @Override
    public void onPlaybackTypeChanged(PlaybackType type) {
        playbackType = type != null ? type : PlaybackType.VIDEO;
        if (listener != null) {
            listener.onPlaybackTypeChanged(playbackType);
        }
    }

    /**
     * A cast receiver reports its position here, the other players the stream duration.
     */
    @Override
    public void onPositionChanged(long value) {
        if (player instanceof ChromecastPlayer) {
            setCastPosition(value);
        } else if (value > 0 && !isLinearMode()) {
            duration = value;
        }
    }

    @Override
    public void onSeek(long seekTo) {
        if (listener != null) {
            listener.onSeekStarted();
        }
    }

    @Override
    public void onFormatChanged(ChannelData data) {
        if (data instanceof StreamFormatInfo) {
            StreamFormatInfo format = (StreamFormatInfo) data;
            FileLogger.log("[PLAY] format " + format.getWidth() + "x" + format.getHeight() + " bitrate:" + format.getBitrate()
                    + " frameRate:" + format.getFrameRate() + " codecs:" + format.getCodecs());
        }
    }

    @Override
    public void onDurationChanged(Long newDuration) {
        updateDuration(newDuration);
    }

    @Override
    public void onFrameRateChanged(float frameRate) {
        FileLogger.log("[PLAY] frame rate " + frameRate);
    }

    @Override
    public void onTrackEvent(int type, Object tracks) {
        FileLogger.log("[PLAY] tracks changed type:" + type);
    }

    @Override
    public void onEnded() {
        handleEnded();
    }

    @Override
    public void onPlaybackEnded() {
        handleEnded();
    }

    private void handleEnded() {
        playerState = STATE_ENDED;
        updatePlaying(false);
        if (isVodChannel()) {
            nextContentScheduler.onPlaybackEnded();
            return;
        }
        sendStop();
        pingScheduler.stop();
        errorView.show(PlayerErrorView.State.COMPLETED, 0, null, null);
        if (listener != null) {
            listener.onPlayEnded();
            listener.onPlayCompleted();
        }
        audioFocus.release();
    }

    /**
     * The player is loading.
     */
    @Override
    public void onBufferingStarted(boolean firstStart) {
        playerState = STATE_BUFFERING;
        if (listener != null) {
            listener.onLoading(true);
        }
    }

    /**
     * The player has enough data and plays.
     */
    @Override
    public void onBufferingEnded(boolean ready) {
        boolean first = !playbackReady;
        playbackReady = true;
        playerState = STATE_READY;
        if (first) {
            analytics.onStreamReady();
        }
        if (!paused) {
            updatePlaying(true);
        }
        if (listener != null) {
            listener.hideLoading();
            listener.onPlaying(ready);
            if (first) {
                listener.onPlayStarted();
            }
        }
        if (!maskManager.isMasked()) {
            errorView.hide();
        }
        if (first && bookmarkQueue.getPending()) {
            bookmarkQueue.scheduleCurrentDelay();
        }
    }

    @Override
    public void onReady() {
        if (listener != null) {
            listener.onPlayerReady();
        }
    }

    @Override
    public void onFailure(Exception e) {
        FileLogger.handleError(e);
    }

    @Override
    public void setPlaying(boolean value) {
        if (value) {
            paused = false;
            playbackReady = true;
            playerState = STATE_READY;
            if (listener != null) {
                listener.hideLoading();
                listener.onPlaying(false);
            }
        }
        updatePlaying(value);
    }

    @Override
    public void setPlaybackType(PlaybackType type) {
        onPlaybackTypeChanged(type);
    }

    /**
     * The receiver is buffering (false) or has data again (true).
     */
    @Override
    public void setReady(boolean ready) {
        playbackReady = ready;
        if (!ready) {
            playerState = STATE_BUFFERING;
            if (listener != null) {
                listener.onLoading(true);
            }
        }
    }

    /**
     * The receiver paused, or is stopped from here (null): the position it gives is kept.
     */
    @Override
    public void onPaused(Long pausedAt) {
        if (pausedAt != null && isCastReportCurrent()) {
            long position = adjustPositionForType(getContentType2(), pausedAt);
            if (isLinearMode() && !isLiveVod()) {
                this.pausedAt = System.currentTimeMillis() - toDelay(position);
            } else {
                startPosition = position;
            }
        }
        boolean wasPaused = paused;
        paused = true;
        updatePlaying(false);
        if (!wasPaused && listener != null) {
            listener.onPlayPaused();
        }
    }

    @Override
    public void onCastInfoChanged(int volume, ChromecastContentType contentType) {
        FileLogger.log("[CAST] receiver volume:" + volume + " contentType:" + contentType);
    }

    // ---------------------------------------------------------------------------------------------
    // Pings, masks, VOD channels and highlights
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onPingError(int type, String message, Bundle options) {
        showError(type, message, options);
    }

    @Override
    public void onBlackouts(ArrayList<? extends Mask> newMasks) {
        maskManager.afterPing(getContentType2(), newMasks);
    }

    @Override
    public void onMaskShown(MaskManager.MaskType type, String message, boolean startOfStream) {
        if (listener != null) {
            listener.onMaskChanged(type, message, true);
        }
        if (type == MaskManager.MaskType.BLACKOUT) {
            errorView.show(PlayerErrorView.State.BLACKOUT, 0, message, null);
        } else if (type == MaskManager.MaskType.RESTRICTED_CONTENT && !autoStart) {
            showError(-300, null, null);
        }
    }

    @Override
    public void onMaskRemoved(long duration) {
        if (listener != null) {
            listener.onMaskChanged(null, null, false);
            listener.onBlackoutHide();
        }
        errorView.hide();
    }

    @Override
    public void onError(int error, String text, Bundle extraInfo) {
        showError(error, text, extraInfo);
    }

    /**
     * The next title of a VOD channel is ready.
     */
    @Override
    public void onChannelLoaded(UrlResponse data) {
        if (player != null) {
            player.stop();
        }
        startStream(data);
        if (listener != null) {
            listener.onPlayerRestart();
        }
    }

    @Override
    public void onSeek(Bookmark bookmark) {
        FileLogger.log("[PLAY] highlight at " + bookmark.getTimestamp());
    }

    @Override
    public void onCleared() {
    }

    @Override
    public void onFinished() {
        FileLogger.log("[PLAY] highlights finished");
    }

    /**
     * Buffer and live delay of the running stream, in milliseconds.
     */
    public static class Analytics {

        private long requestedAt;
        private long bufferDelay;

        void onStreamRequested() {
            requestedAt = System.currentTimeMillis();
        }

        void onStreamReady() {
            if (requestedAt != 0) {
                bufferDelay = System.currentTimeMillis() - requestedAt;
                requestedAt = 0;
            }
        }

        /**
         * How long the stream took from request to picture.
         */
        public long getBufferDelay() {
            return bufferDelay;
        }

        /**
         * How far the picture is behind live: the timeshift plus the buffer.
         */
        public long getBehindLiveDelay() {
            PlayerController controller = getInstance();
            long shift = controller.isLinearMode() ? controller.getPlayablePosition() : 0;
            return shift + bufferDelay;
        }
    }
}
