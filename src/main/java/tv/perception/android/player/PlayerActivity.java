package tv.perception.android.player;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.audio.PlaybackReportDialog;
import app.bookmarks.BookmarksDialogFragment;
import app.home.BaseActivity;
import app.model3.StreamType;
import app.navigation.PlayerEndScreenFragment;
import app.pip.PictureInPictureHelper;
import app.thumbnail.ThumbnailView;
import app.util2.DateTimeText;
import app.util2.DeviceUtils;
import app.util2.FileLogger;
import app.util2.PermissionHelper;
import butterknife.Unbinder;
import player.PlaybackType;
import tv.perception.android.model.ApiThumbnail;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Content;
import tv.perception.android.model.Epg;
import tv.perception.android.model.Mask;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.player.preview.TelmeViaBannerView;
import app.session.ChannelRegistry2;
import tv.perception.clients.mobile.android.R;

/**
 * The fullscreen player: the picture, the play controls, the title, the programme bar with its
 * pages, the channel list and the error and sound-only overlays. Playback itself is run by
 * {@link PlayerController}; this screen shows what it reports.
 */
public class PlayerActivity extends BaseActivity implements PlayerCallbacks, BottomBarView.SeekListener, PictureInPictureHelper.PictureInPictureCallback {

    /**
     * How playback goes on when a player screen closes.
     */
    public enum FinishState {
        FORCE_PLAY,
        FORCE_STOP
    }

    /**
     * Told when the player switches to another channel.
     */
    public interface StateListener {
        void onChannelSwitch();
    }

    private static final long AUTO_HIDE_MS = 6000;
    private static final long TOAST_DEFAULT_MS = 3500;
    private static final long SKIP_MS = 10000;

    RelativeLayout rootLayout;
    RelativeLayout layoutPlayNextContainer;
    ImageView titleIcon;
    TextView titleNumber;
    TextView titleText;
    View throbber;
    View controlParent;
    ImageView controlPlayPause;
    ImageView controlSkipBack;
    ImageView controlSkipForward;
    TextView skipDescription;
    View buttonSkipIntro;
    FrameLayout bottomBarLayout;
    BottomBarViewPager bottomBar;
    ViewGroup thumbnailContainer;
    RecyclerView thumbnailRecyclerView;
    ViewGroup thumbnailHoverContainer;
    ImageView thumbnailHoverImage;
    View thumbnailHoverMask;
    View thumbnailHoverShadow;
    ImageView thumbnailHoverLocked;
    TextView thumbnailHoverTime;
    TextView toastError;
    View soundOnlyLayout;
    TextView soundOnlyDescription;
    TelmeViaBannerView telmeViaBanner;

    private final List<StateListener> stateListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideToastTask = () -> toastError.setVisibility(View.GONE);

    private PlayerController controller;
    private PictureInPictureHelper pictureInPicture;
    private Unbinder unbinder;
    private ChannelListOverlay channelListOverlay;
    private EpgPagerAdapter pagerAdapter;
    private GestureDetector gestureDetector;
    private ObjectAnimator controlsAnimator;
    private View playerView;
    private long autoHideTime = AUTO_HIDE_MS;
    private boolean leaving;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PlayerActivity.class);
        // Started from the player service (the floating player's way back), outside any task.
        return context instanceof Activity ? intent : intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static Intent newIntent(Context context) {
        return createIntent(context);
    }

    /**
     * Opens the player for an intent that asks to show playback in this screen; its extras are
     * passed on.
     */
    public static void openFromIntent(Context context, Intent source) {
        Intent intent = createIntent(context);
        if (source.getExtras() != null) {
            intent.putExtras(source.getExtras());
        }
        context.startActivity(intent);
    }

    public static View getControlsView(PlayerActivity activity) {
        return activity.controlParent;
    }

    /**
     * Milliseconds the controls stay before they fade out.
     */
    public static long getAutoHideTime(PlayerActivity activity) {
        return activity.autoHideTime;
    }

    /**
     * A horizontal swipe: far enough, fast enough and more sideways than up or down. toRight
     * asks for a swipe to the right, otherwise to the left.
     */
    public static boolean isHorizontalSwipe(MotionEvent start, MotionEvent end, float velocity, boolean toRight) {
        if (start == null || end == null) {
            return false;
        }
        float dx = end.getX() - start.getX();
        float dy = end.getY() - start.getY();
        return Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > swipeDistance() && isFling(velocity, toRight);
    }

    /**
     * A vertical swipe; down asks for a swipe downwards, otherwise upwards.
     */
    public static boolean isVerticalSwipe(MotionEvent start, MotionEvent end, float velocity, boolean down) {
        if (start == null || end == null) {
            return false;
        }
        float dx = end.getX() - start.getX();
        float dy = end.getY() - start.getY();
        return Math.abs(dy) > Math.abs(dx) && Math.abs(dy) > swipeDistance() && isFling(velocity, down);
    }

    /**
     * A quick horizontal movement; the distance only has to exceed the touch slop.
     */
    public static boolean isHorizontalFling(MotionEvent start, MotionEvent end, float velocity, boolean toRight) {
        if (start == null || end == null) {
            return false;
        }
        float dx = end.getX() - start.getX();
        return Math.abs(dx) > Math.abs(end.getY() - start.getY()) && Math.abs(dx) > touchSlop() && isFling(velocity, toRight);
    }

    public static boolean isVerticalFling(MotionEvent start, MotionEvent end, float velocity, boolean down) {
        if (start == null || end == null) {
            return false;
        }
        float dy = end.getY() - start.getY();
        return Math.abs(dy) > Math.abs(end.getX() - start.getX()) && Math.abs(dy) > touchSlop() && isFling(velocity, down);
    }

    private static boolean isFling(float velocity, boolean positive) {
        float minVelocity = ViewConfiguration.get(tv.perception.android.App.getAppContext()).getScaledMinimumFlingVelocity();
        return positive ? velocity > minVelocity : velocity < -minVelocity;
    }

    private static float swipeDistance() {
        return tv.perception.android.App.dpToPx(80);
    }

    private static float touchSlop() {
        return ViewConfiguration.get(tv.perception.android.App.getAppContext()).getScaledTouchSlop();
    }

    // ---------------------------------------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.player);
        unbinder = new PlayerActivity_ViewBinding(this, getWindow().getDecorView());
        telmeViaBanner = findViewById(R.id.telmeViaBanner);

        controller = PlayerController.getInstance();
        controller.setHostActivity(this);
        controller.getNotificationHelper().attach(rootLayout, this);
        initToolbar();
        pictureInPicture = new PictureInPictureHelper(this);

        controlPlayPause.setOnClickListener(v -> onPlayPauseClick());
        controlSkipBack.setOnClickListener(v -> controller.seekByDelta(-SKIP_MS));
        controlSkipForward.setOnClickListener(v -> controller.seekByDelta(SKIP_MS));
        buttonSkipIntro.setOnClickListener(v -> onSkipIntroClick());
        findViewById(R.id.languageButton).setOnClickListener(v -> app.language.selection.LanguageSettingsDialog.show(getSupportFragmentManager()));
        View recordNow = findViewById(R.id.recordNowButton);
        recordNow.setVisibility(controller.isLinearMode() && !controller.isRadioMode() ? View.VISIBLE : View.GONE);
        recordNow.setOnClickListener(v -> app.audio.RecordNowDialogFragment.showForChannel(getSupportFragmentManager(), controller.getCurrentContentId()));

        if (controller.isLinearMode()) {
            channelListOverlay = new ChannelListOverlay(this);
            channelListOverlay.registerEventBus(savedInstanceState);
        }
        pagerAdapter = new EpgPagerAdapter(this);
        pagerAdapter.setSeekBarListener(this);
        bottomBar.setAdapter(pagerAdapter);
        bottomBar.addOnPageChangeListener(pagerAdapter);
        bottomBar.setCurrentItem(bottomBar.getInitialPage(controller), false);

        gestureDetector = new GestureDetector(this, new PlayerGestureListener());
        rootLayout.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));

        bindTitle();
    }

    @Override
    protected void onStart() {
        super.onStart();
        leaving = false;
        controller.attachListener(this, true);
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("PLAYER_RESTART_BITRATE_TAG", false)) {
            // Back from the floating player: the stream is opened again for the fullscreen quality.
            intent.removeExtra("PLAYER_RESTART_BITRATE_TAG");
            controller.restartPlayback(true, controller.getPlayablePosition(), null, true, controller.getAutoStart());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.resumeSession();
        showControls();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isChangingConfigurations()) {
            controller.onMinimizeRequest(getFinishState());
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        telmeViaBanner.cancelTimers();
        if (channelListOverlay != null) {
            channelListOverlay.unregisterEventBus();
        }
        if (pagerAdapter != null) {
            pagerAdapter.reset();
        }
        controller.onForcedStop(getFinishState());
        if (controller.getPlayerListenerOrNull() == this) {
            controller.attachListener(null, false);
        }
        if (controller.getOpenMode() != PlayerController.OpenMode.MINIMIZED) {
            // The error view no longer draws into this screen; the floating player binds its own.
            controller.getNotificationHelper().attach(null, null);
        }
        detachPlayerView();
        pictureInPicture.onDestroy();
        // The fade's end would reach the controls that unbinding takes away.
        cancelControlsAnimator();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    /**
     * Leaving the playing player (e.g. Home) goes on in picture-in-picture where the device has it.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (controller.isCastingOrPlaying()) {
            pictureInPicture.enterPictureInPicture();
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        pictureInPicture.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }

    @Override
    public boolean isPlaying() {
        return controller.isCastingOrPlaying();
    }

    @Override
    public void pausePlayback() {
        controller.stopCurrentPlayback(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        controller.onConfigurationChanged(newConfig);
        if (channelListOverlay != null) {
            channelListOverlay.updateLayout(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        if (channelListOverlay != null && channelListOverlay.isShown()) {
            channelListOverlay.hide();
            return;
        }
        if (PlayerEndScreenFragment.hideIn(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (channelListOverlay != null && channelListOverlay.handleKey(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void resetToolbarMenu(Toolbar toolbar) {
        super.resetToolbarMenu(toolbar);
        toolbar.inflateMenu(R.menu.options_player);
    }

    /**
     * Bookmarks are offered for a recording or programme that has them.
     */
    @Override
    protected void populateMenu(Menu menu) {
        super.populateMenu(menu);
        Content content = controller.getContentOrNull();
        List<?> bookmarks = content instanceof PvrRecording ? ((PvrRecording) content).getBookmarks()
                : controller.getCurrentEpg() != null ? controller.getCurrentEpg().getBookmarks() : null;
        menu.findItem(R.id.option_bookmarks).setVisible(bookmarks != null && !bookmarks.isEmpty());
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.option_bookmarks) {
            Content content = controller.getContentOrNull();
            BookmarksDialogFragment.BookmarksDialogLauncher.show(getSupportFragmentManager(), controller.getCurrentEpg(),
                    content instanceof PvrRecording ? (PvrRecording) content : null);
            return true;
        }
        if (item.getItemId() == R.id.option_playback_report) {
            PlaybackReportDialog.showPlaybackReport(getSupportFragmentManager(), controller.getPlayer().getPlaybackReport());
            return true;
        }
        return super.onMenuItemClick(item);
    }

    @Override
    public void onCommand(int command, Bundle args) {
        FileLogger.log("[PLAYER] command " + command);
    }

    /**
     * Closing the screen stops playback unless it goes on elsewhere: the user is leaving for
     * another screen, the screen is only being recreated, or a cast receiver plays.
     */
    private FinishState getFinishState() {
        if (leaving || !isFinishing() || controller.isMinimized()) {
            return FinishState.FORCE_PLAY;
        }
        return FinishState.FORCE_STOP;
    }

    // ---------------------------------------------------------------------------------------------
    // Used by the overlays, dialogs and the error view
    // ---------------------------------------------------------------------------------------------

    public PlayerController.OpenMode getOpenMode() {
        return controller.getOpenMode();
    }

    /**
     * The screen is left for another one while playback goes on.
     */
    public void prepareForLeave() {
        leaving = true;
    }

    public void addStateListener(StateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public BottomBarViewPager getBottomBarPager() {
        return bottomBar;
    }

    /**
     * The toolbar holds a single row in landscape and on tablets.
     */
    public boolean hasSingleActionBarRow() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE || DeviceUtils.isTablet(this);
    }

    public boolean isPlayerExpanded() {
        return !isFinishing() && controller.getOpenMode() == PlayerController.OpenMode.FULLSCREEN;
    }

    /**
     * Goes on in the floating player; the permission to draw over other apps is asked first and
     * the controller switches once it is granted.
     */
    public void minimizePlayer() {
        leaving = true;
        PermissionHelper.requestPermission(this, null, 1, false);
    }

    /**
     * Audio and subtitle choices may have changed, so the menu is built again.
     */
    public void refreshTracks(boolean reselect) {
        if (reselect) {
            app.language.selection.StreamTrackSelector.selectSubStreamsOnStart();
        }
        refreshToolbar(true);
    }

    public void openChannel(int channelId) {
        if (channelId != 0 && channelId != controller.getCurrentContentId()) {
            controller.switchChannel(channelId);
        }
    }

    public void onChannelListHidden(boolean animated) {
        showControls();
    }

    public void onPlayerMessage(int severity, String title, Bundle message) {
        showErrorAt(severity, title, TOAST_DEFAULT_MS);
    }

    private void onPlayPauseClick() {
        if (controller.isCastingOrPlaying()) {
            controller.stopCurrentPlayback(false);
        } else {
            controller.playCurrent();
        }
        showControls();
    }

    private void onSkipIntroClick() {
        Content content = controller.getContentOrNull();
        if (content instanceof tv.perception.android.model.vod.VodContent) {
            controller.seekTo(((tv.perception.android.model.vod.VodContent) content).getIntroEndPosition(), true, true);
        }
        buttonSkipIntro.setVisibility(View.GONE);
    }

    private void bindTitle() {
        if (controller.isLinearMode()) {
            Channel channel = controller.getCurrentChannel();
            Epg epg = controller.getCurrentEpg();
            titleNumber.setVisibility(View.VISIBLE);
            titleNumber.setText(channel != null ? String.valueOf(channel.getNumber()) : "");
            titleText.setText(epg != null ? epg.getName() : channel != null ? channel.getName() : "");
        } else {
            Content content = controller.getContentOrNull();
            titleNumber.setVisibility(View.GONE);
            titleText.setText(content != null ? content.getName() : "");
        }
        boolean intro = false;
        Content content = controller.getContentOrNull();
        if (content instanceof tv.perception.android.model.vod.VodContent) {
            tv.perception.android.model.vod.VodContent vod = (tv.perception.android.model.vod.VodContent) content;
            long position = controller.getCurrentPosition();
            intro = vod.getIntroEndPosition() > 0 && position >= vod.getIntroStartPosition() && position < vod.getIntroEndPosition();
        }
        buttonSkipIntro.setVisibility(intro ? View.VISIBLE : View.GONE);
    }

    private void attachPlayerView(View view) {
        if (view == playerView && view != null && view.getParent() == rootLayout) {
            return;
        }
        detachPlayerView();
        playerView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            rootLayout.addView(view, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void detachPlayerView() {
        if (playerView != null && playerView.getParent() == rootLayout) {
            rootLayout.removeView(playerView);
        }
        playerView = null;
    }

    private void toggleControls() {
        if (controlParent.getVisibility() == View.VISIBLE && controlParent.getAlpha() > 0) {
            hideControls();
        } else {
            showControls();
        }
    }

    private class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            toggleControls();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!controller.isLinearMode() || controller.isRadioMode()) {
                return false;
            }
            if (channelListOverlay != null && isHorizontalSwipe(e1, e2, velocityX, true)) {
                channelListOverlay.show();
                hideControls();
                return true;
            }
            if (isVerticalSwipe(e1, e2, velocityY, true)) {
                controller.switchChannel(ChannelRegistry2.getPreviousChannelId(controller.getCurrentContentId()));
                return true;
            }
            if (isVerticalSwipe(e1, e2, velocityY, false)) {
                controller.switchChannel(ChannelRegistry2.getNextChannelId(controller.getCurrentContentId()));
                return true;
            }
            return false;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // PlayerCallbacks
    // ---------------------------------------------------------------------------------------------

    @Override
    public ThumbnailView getPlayerViewData() {
        return null;
    }

    @Override
    public void onThumbnailLoaded(ApiThumbnail data, ArrayList<Mask> masks, Long position, StreamType streamType) {
        if (pagerAdapter != null) {
            pagerAdapter.invalidateOverlays();
        }
    }

    @Override
    public void onPlayPaused() {
        controlPlayPause.setImageResource(R.drawable.ic_notification_media_play_dark);
        pictureInPicture.updatePictureInPictureActions();
        autoHideTime = Long.MAX_VALUE;
    }

    @Override
    public void onSeekStarted() {
        throbber.setVisibility(View.VISIBLE);
    }

    /**
     * Playback runs.
     */
    @Override
    public void onPlaying(boolean fromBuffer) {
        throbber.setVisibility(View.GONE);
        controlPlayPause.setImageResource(R.drawable.ic_notification_media_pause_dark);
        autoHideTime = AUTO_HIDE_MS;
        PlayerEndScreenFragment.hideIn(this);
        pictureInPicture.updatePictureInPictureActions();
    }

    @Override
    public void onPlayStarted() {
        bindTitle();
        // A free preview shows how long it goes on.
        if (controller.getStreamSessionOrNull() != null) {
            telmeViaBanner.updateCountdown();
        } else {
            telmeViaBanner.hideBannerAnimated(false);
        }
        refreshTracks(false);
        showControls();
    }

    @Override
    public void onPlayerRestart() {
        bindTitle();
        if (pagerAdapter != null) {
            bottomBar.setCurrentItem(bottomBar.getInitialPage(controller), false);
        }
        for (StateListener listener : new ArrayList<>(stateListeners)) {
            listener.onChannelSwitch();
        }
    }

    @Override
    public void onPlayStopped() {
        controlPlayPause.setImageResource(R.drawable.ic_notification_media_play_dark);
        throbber.setVisibility(View.GONE);
    }

    @Override
    public void onSeekEnded() {
        bindTitle();
        if (pagerAdapter != null) {
            pagerAdapter.invalidateOverlays();
        }
    }

    @Override
    public void hideLoading() {
        throbber.setVisibility(View.GONE);
    }

    /**
     * Shows the controls; they fade out after {@link #getAutoHideTime}.
     */
    @Override
    public void showControls() {
        cancelControlsAnimator();
        controlParent.setVisibility(View.VISIBLE);
        bottomBarLayout.setVisibility(View.VISIBLE);
        controlSkipBack.setEnabled(controller.canSkipBackward());
        controlSkipForward.setEnabled(controller.canSkipForward());
        controlPlayPause.setImageResource(controller.isCastingOrPlaying()
                ? R.drawable.ic_notification_media_pause_dark : R.drawable.ic_notification_media_play_dark);
        controlsAnimator = ObjectAnimator.ofFloat(controlParent, "alpha", controlParent.getAlpha(), 1f);
        controlsAnimator.setDuration(200);
        controlsAnimator.addListener(new ControlsFadeListener(this));
        controlsAnimator.start();
        PlayerEndScreenFragment.setControlsVisible(this, true);
    }

    @Override
    public void hideControls() {
        cancelControlsAnimator();
        controlParent.setAlpha(0f);
        controlParent.setVisibility(View.GONE);
        PlayerEndScreenFragment.setControlsVisible(this, false);
    }

    /** Stops the controls' running fade, without its end listeners. */
    private void cancelControlsAnimator() {
        if (controlsAnimator != null) {
            controlsAnimator.removeAllListeners();
            controlsAnimator.cancel();
        }
    }

    @Override
    public void onPlayerReady() {
        if (playerView == null && controller.getPlayer() != null) {
            attachPlayerView(controller.getPlayer().getView());
        }
    }

    @Override
    public void onLoading(boolean isLoading) {
        throbber.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Playback was closed: the screen closes with it.
     */
    @Override
    public void onPlaybackClosed() {
        finish();
    }

    @Override
    public void onPlayEnded() {
        controlPlayPause.setImageResource(R.drawable.ic_notification_media_play_dark);
        autoHideTime = Long.MAX_VALUE;
    }

    @Override
    public void onPlayerReleased() {
        detachPlayerView();
    }

    @Override
    public void onPlaybackTypeChanged(PlaybackType type) {
        if (pagerAdapter != null) {
            // The pager's page count follows the playback type (casting or not).
            pagerAdapter.notifyDataSetChanged();
        }
        boolean soundOnly = type == PlaybackType.AUDIO;
        soundOnlyLayout.setVisibility(soundOnly ? View.VISIBLE : View.GONE);
        if (soundOnly) {
            soundOnlyDescription.setText(StreamQuality.isBelowAllBitrates() ? R.string.SoundOnlyVideoDisabledMessage : R.string.SoundOnlyBadConnectionMessage);
        }
    }

    /**
     * Recordings and titles show what to watch next.
     */
    @Override
    public void onPlayCompleted() {
        if (!controller.isLinearMode()) {
            PlayerEndScreenFragment.showIn(this);
        }
        showControls();
    }

    /**
     * A short notice over the picture, shown for durationMs.
     */
    @Override
    public void showErrorAt(int type, String message, long durationMs) {
        if (message == null) {
            return;
        }
        toastError.setText(message);
        toastError.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideToastTask);
        handler.postDelayed(hideToastTask, durationMs > 0 ? durationMs : TOAST_DEFAULT_MS);
    }

    @Override
    public void onMaskChanged(MaskManager.MaskType maskType, String message, boolean shown) {
        if (shown) {
            hideControls();
        }
    }

    @Override
    public void onPlayerError(int error, String message, Bundle options) {
        throbber.setVisibility(View.GONE);
        telmeViaBanner.hideBannerAnimated(false);
        controlPlayPause.setImageResource(R.drawable.ic_notification_media_play_dark);
    }

    @Override
    public void onPlayViewChanged(View viewToShow) {
        attachPlayerView(viewToShow);
    }

    // ---------------------------------------------------------------------------------------------
    // Scrubbing on the programme bar
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onScrubStart(long timeMillis, boolean scrubFineModeOn, StreamType streamType, Content content) {
        autoHideTime = Long.MAX_VALUE;
        showControls();
        thumbnailContainer.setVisibility(View.VISIBLE);
        thumbnailHoverContainer.setVisibility(View.VISIBLE);
        showScrubTime(timeMillis, streamType);
    }

    @Override
    public void onScrub(long timeMillis, boolean scrubFineModeOn, StreamType streamType, Content content) {
        showScrubTime(timeMillis, streamType);
    }

    @Override
    public void onScrubCancel() {
        endScrub();
    }

    @Override
    public void onScrubEnd() {
        endScrub();
    }

    private void showScrubTime(long timeMillis, StreamType streamType) {
        if (streamType == StreamType.LIVE || streamType == StreamType.PLTV) {
            thumbnailHoverTime.setText(DateTimeText.formatTimeWithSeconds(timeMillis));
        } else {
            thumbnailHoverTime.setText(DateTimeText.formatElapsedClock(timeMillis, this));
        }
    }

    private void endScrub() {
        thumbnailHoverContainer.setVisibility(View.GONE);
        thumbnailContainer.setVisibility(View.GONE);
        autoHideTime = AUTO_HIDE_MS;
        showControls();
    }
}
