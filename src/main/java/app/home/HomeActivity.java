/*
 * Hosts the app's main screen: a content frame for fragments, a collapsing app bar, the bottom
 * navigation and a mini radio player. onCreate keeps the splash screen up, stores the launch
 * intent and calls onPostInit, which picks the one screen to show and later routes the stored
 * intent. onCommand runs a ChannelLoadTask that either re-initializes the session or reloads
 * channels, and on success calls onPostInit again. Result codes from onActivityResult and
 * onNewIntent are parked in pendingResultAction and acted on once in onResumeFragments. Receivers
 * registered in onCreate are unregistered in onDestroy, and the EventBus registration spans
 * onStart to onStop.
 */
package app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.async.AsyncTask;
import app.account.LoginFragment;
import app.account.ProfileSelectionFragment;
import app.dialog.MessageDialogFragment;
import app.home2.HomeFragment;
import app.launcher.BadgeUpdater;
import app.model3.ChannelGroup;
import app.model3.Feature;
import app.model3.NavigationTab;
import app.mycontent.MyContentManager;
import app.profiles.ProfileListFragment;
import pvr.PvrScheduleFragment;
import app.pvr.sections.PvrPortalFragment;
import app.receivers.MediaButtonReceiver;
import app.relay.LocaleChangedEvent;
import app.reporting.EventTracker;
import app.session.ChannelRegistry2;
import app.session.Session;
import app.session.PlayerSettings;
import app.session.SessionConfig;
import app.session.UserSession;
import app.timeline.TimelineFragment;
import app.util2.FileLogger;
import app.util2.UiHelper;
import app.vod.category.VodPortalFragment;

import tv.perception.android.App;
import tv.perception.android.model.Epg;
import tv.perception.android.model.StartupMessage;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.push.PushService;
import tv.perception.android.player.PlayerController;
import tv.perception.android.radio.RadioPlayer;
import tv.perception.android.radio.RadioPlayerView;
import tv.perception.android.views.bottomNavigation.BottomNavigationManager;
import tv.perception.clients.mobile.android.R;

import ui.ProfileChoiceListener;

public abstract class HomeActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, ProfileChoiceListener, LoadingListener, RadioPlayerView.Listener {
    /**
     * Both local receivers are registered in onCreate and unregistered in onDestroy, so they only
     * act while the activity exists.
     */
    private final UpdateReceiver updateReceiver = new UpdateReceiver();
    private final PlaybackStateReceiver playbackStateReceiver = new PlaybackStateReceiver();
    public BottomNavigationManager bottomNavigation;
    /**
     * Saved under "toolbar_collapsible" in onSaveInstanceState and reapplied in onCreate when the
     * activity is recreated.
     */
    private boolean toolbarCollapsible = true;
    /**
     * Set when onPostInit is called while the activity is not resumed; onResumeFragments clears it
     * and reruns onPostInit.
     */
    private boolean needsInitialization;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private FloatingActionButton floatingActionButton;
    private View throbber;
    /**
     * Whether the bottom navigation should be enabled; set true once onPostInit gets past the lock
     * check, or when the update broadcast arrives.
     */
    private boolean navigationVisible;
    private View navigationShadow;
    private RadioPlayerView radioPlayerMini;
    private MediaButtonReceiver mediaButtonReceiver;
    /**
     * Only the launch intent of a fresh start (no saved state) is kept here, so a recreated
     * activity does not route it a second time.
     */
    private Intent pendingIntent;
    /**
     * Static, so the clock-skew dialog appears once per process even if the activity is recreated.
     */
    private static boolean hasShownStartupDialog;
    /**
     * -1 means nothing pending; otherwise a request code or "Result" extra waiting for the switch
     * in onResumeFragments, which resets it to -1.
     */
    private int pendingResultAction = -1;
    /**
     * The splash screen stays up while this is false; it turns true after 2000 ms or when loading
     * reports it has finished, whichever comes first.
     */
    private boolean startupDelayElapsed = false;

    private boolean isContentFrameEmpty() {
        return getSupportFragmentManager().findFragmentById(R.id.content_frame) == null;
    }

    /**
     * Polled by the splash screen as its keep-on-screen condition.
     */
    private boolean isStartupDelayPending() {
        return !startupDelayElapsed;
    }

    private void markStartupDelayElapsed() {
        startupDelayElapsed = true;
    }

    /**
     * Runs from the delayed post in onPostInit; the field is cleared even when it was already
     * null, so a second post cannot route the same intent twice.
     */
    private void launchPendingIntent() {
        if (pendingIntent != null) {
            IntentRouter.handleActivityIntent(this, pendingIntent, true);
        }
        pendingIntent = null;
    }

    @Override
    public void onProfileChosen(long id) {
        if (UserSession.getCurrentProfile() == null) {
            ProfileSelectionFragment.Companion.show(getSupportFragmentManager(), R.id.content_frame);
        } else {
            onCommand(-1, null);
        }
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public void handleBackPress() {
        // A login fragment opened with action 103 (the one onPostInit adds with "skip") handles
        // back itself; every other case goes through onBackPressed.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment instanceof LoginFragment && fragment.getArguments().getInt("action") == 103) {
            ((LoginFragment) fragment).handleBackPressed();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onPostInit() {
        // Doing nothing but setting needsInitialization when not resumed defers all fragment
        // transactions until onResumeFragments. A locked session goes to onCommand(0), which
        // re-initializes through the API instead of building any screen.
        FileLogger.log("[LIFECYCLE] onShowFragment isActive:" + isActivityResumed() + " needToInitialize:" + SessionConfig.isLocked());
        if (!isActivityResumed()) {
            needsInitialization = true;
            return;
        }
        if (SessionConfig.isLocked()) {
            onCommand(0, null);
        } else {
            MyContentManager.MyContentOps.loadCategories();
            navigationVisible = true;

            //show startup messages
            if (SessionConfig.hasFeature(Feature.STARTUP_MESSAGES) && SessionConfig.getStartupMessages() != null) {
                // Messages already in App.eventIds are skipped; show-once messages are recorded in
                // PlayerSettings before showing, so they never appear again. The first eligible
                // message is shown and the method returns, which also skips the navigation refresh
                // and pending-intent routing below.
                for (StartupMessage startupMessage : SessionConfig.getStartupMessages()) {
                    int eventId = startupMessage.getId();
                    if (!App.eventIds.contains(eventId)) {
                        boolean shouldAdd = true;
                        if (startupMessage.isShowOnce()) {
                            shouldAdd = !PlayerSettings.hasMessage(eventId);
                            if (shouldAdd) {
                                PlayerSettings.addMessage(eventId);
                            }
                        }
                        if (shouldAdd) {
                            MessageDialogFragment.showDialogWithPayload(getSupportFragmentManager(), -104, String.valueOf(eventId), null, startupMessage);
                            return;
                        }
                    }
                }
            }

            // Exactly one branch of this chain runs, in priority order: clock-skew dialog, login,
            // profile selection, channel reload, home tab.
            if (SessionConfig.isClockSkewed() && !hasShownStartupDialog) {
                hasShownStartupDialog = true;
                MessageDialogFragment.showDialogForFragment(getSupportFragmentManager(), null, -103);
            } else if (isContentFrameEmpty() && !Session.isLoggedIn() && PlayerSettings.isNotSkipped() && !needsInitialization) {
                // Login is offered only when the frame is empty, nobody is logged in, login was
                // not skipped and no deferred initialization is pending; action 103 makes
                // handleBackPress hand back to this fragment.
                Fragment fragment = LoginFragment.newInstance();
                Bundle args = new Bundle();
                args.putInt("action", 103);
                args.putBoolean("skip", true);
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                        .replace(R.id.content_frame, fragment, LoginFragment.TAG)
                        .commit();
                // Runs the transaction now, so the login fragment is already in content_frame when
                // this method returns and later lookups of the frame see it.
                getSupportFragmentManager().executePendingTransactions();
            } else if (UserSession.isProfileSelectionRequired()) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                // The arguments of whatever fragment currently fills the frame are passed on to
                // profile selection, or null if the frame is empty.
                Bundle args = fragment != null ? fragment.getArguments() : null;
                ProfileSelectionFragment.Companion.showWithArgs(getSupportFragmentManager(), R.id.content_frame, args);
            } else if (SessionConfig.hasFeature(Feature.TV) && ChannelRegistry2.isChannelListExpired()) {
                // Request id 1 makes ChannelLoadTask fetch the TV channel list, plus radio when
                // that feature is on.
                onCommand(1, null);
            } else if (isContentFrameEmpty()) {
                bottomNavigation.selectMenuItem(NavigationTab.HOME, null, true);
            }

            // Reached by every branch of the chain above; only the startup-message return skips
            // it.
            bottomNavigation.refreshAndSetEnabled(navigationVisible);

            if (pendingIntent != null) {
                // A non-zero "Result" extra is kept for the switch in onResumeFragments. Any other
                // intent is routed 100 ms later, after the navigation's 50 ms commit, and then cleared.
                if (pendingIntent.getExtras() != null && pendingIntent.getExtras().getInt("Result") != 0) {
                    pendingResultAction = pendingIntent.getExtras().getInt("Result");
                    FileLogger.log("[LIFECYCLE] onNewIntent resultAction:" + pendingResultAction);
                    pendingIntent = null;
                } else {
                    new Handler(getMainLooper()).postDelayed(this::launchPendingIntent, 100L);
                }
            }
        }
    }

    @Override
    public void onDismissRequested() {
        PlayerController controller = PlayerController.getInstance();
        // In radio mode, a dismiss request from the mini player opens the full radio player for
        // the current content instead, passing false as the final flag.
        if (controller.isRadioMode()) {
            RadioPlayer.Launcher.startPlayer(this, controller.getCurrentContentId(), false);
        }
    }

    @Override
    public void onCommand(int requestId, Bundle args) {
        FileLogger.log("[REQUEST] onRetryConnection id:" + requestId + " args:" + args);
        // Any task still running is cancelled, so only the latest request reaches onPostExecute.
        // Request id 0 re-initializes the session, any other id reloads channels, and args are
        // forwarded to a ProfileListFragment on success.
        if (pendingRequest != null && pendingRequest.isActive()) {
            pendingRequest.cancel();
        }
        pendingRequest = new ChannelLoadTask(this, args);
        pendingRequest.execute(requestId);
    }

    public void setToolbarElevation(boolean shadow) {
        // Zero elevation removes the shadow; bringToFront keeps the app bar drawn above sibling
        // views in the layout.
        appBarLayout.setElevation(shadow ? getDimen(R.dimen.elevation_toolbar) : 0);
        appBarLayout.bringToFront();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        boolean needProfileSelection = false;
        FileLogger.log("[LIFECYCLE] onResumeFragments initialize():" + SessionConfig.isLocked() + " login:" + SessionConfig.hasFeature(Feature.LOGIN) + " resultAction:" + pendingResultAction);
        // onPostInit runs again when it was deferred, the frame is empty, the session is locked or
        // the TV channel list has expired. needProfileSelection is read right after, so cases 301
        // and 305 do not open a second profile selection if onPostInit already did.
        if (needsInitialization || isContentFrameEmpty() || SessionConfig.isLocked() || (SessionConfig.hasFeature(Feature.TV) && ChannelRegistry2.isChannelListExpired())) {
            needsInitialization = false;
            onPostInit();
            needProfileSelection = UserSession.isProfileSelectionRequired();
        }
        bottomNavigation.onResume();
        switch (pendingResultAction) {
            case 401:
                // Reads "extra_epg" from getIntent(), which onActivityResult replaced with the
                // result data.
                PvrScheduleFragment.showForEpg(getSupportFragmentManager(), R.id.content_frame, (Epg) getIntent().getExtras().getSerializable("extra_epg"));
                break;
            case 301:
            case 305:
                // With no current profile and no selection opened above, the user picks a profile
                // first; otherwise onCommand reloads channels with this code, which
                // ProfileListFragment later receives.
                if (!needProfileSelection && UserSession.getCurrentProfile() == null) {
                    ProfileSelectionFragment.Companion.show(getSupportFragmentManager(), R.id.content_frame);
                } else {
                    onCommand(pendingResultAction, null);
                }
                break;
            case 701:
                PlayerController controller = PlayerController.getInstance();
                //Open radio player
                RadioPlayer.Launcher.startPlayer(this, controller.getCurrentContentId(), !controller.isCastPaused());
                break;
            case 700:
                //Open radio player
                radioPlayerMini.setShown(true);
                break;
            case 201:
            case 103:
                bottomNavigation.selectMenuItem(NavigationTab.HOME, null, true);
                break;
            case 101:
                // Channel id and position stay 0 when the intent carries no extras.
                int channelId = 0;
                long program = 0L;
                if (getIntent() != null && getIntent().getExtras() != null) {
                    channelId = getIntent().getExtras().getInt("CHANNEL_ID_TAG", 0);
                    program = getIntent().getExtras().getLong("POSITION", 0L);
                }
                PlayerController.openChannel(this, channelId, program, null, false, PlayerController.OpenMode.FULLSCREEN);
                break;
        }
        // Cleared after the switch so each parked result is handled only once, even if the
        // activity resumes again.
        this.pendingResultAction = -1;

        PlayerController controller = PlayerController.getInstance();
        // The mini player shows only while radio mode is casting or playing; setShown is called
        // only when it is GONE, otherwise it is hidden without animation.
        if (controller.isRadioMode() && controller.isCastingOrPlaying()) {
            if (radioPlayerMini.getVisibility() == View.GONE) {
                radioPlayerMini.setShown(true);
            }
        } else {
            radioPlayerMini.animateVisibility(false, false);
        }
    }

    public void setToolbarCollapsible(boolean collapsible) {
        // A fragment that hides the toolbar collapses it with scroll plus enter-always-collapsed
        // flags; a non-collapsible state with a visible toolbar expands it and keeps flags 0, so
        // it is pinned. collapsible=true overrides either case with scroll, enter-always and snap.
        // Layout params are reassigned only when the flags change, avoiding a needless relayout.
        toolbarCollapsible = collapsible;
        boolean shouldHideToolbar = false;
        int flags = 0;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if ((fragment instanceof BaseFragment) && !(((BaseFragment) fragment).isToolbarVisible())) {
            appBarLayout.setExpanded(false, false);
            flags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED;
            shouldHideToolbar = true;
        }
        if (!shouldHideToolbar && !collapsible) {
            appBarLayout.setExpanded(true, false);
        }
        AppBarLayout.LayoutParams param = (AppBarLayout.LayoutParams) getCollapsingToolbar().getLayoutParams();
        if (collapsible) {
            flags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP;
        }
        if (param.getScrollFlags() != flags) {
            param.setScrollFlags(flags);
            getCollapsingToolbar().setLayoutParams(param);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FileLogger.log("[LIFECYCLE] onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        // The result data becomes the activity intent, so the 401 and 101 cases in
        // onResumeFragments read their extras from it; data may be null here.
        setIntent(data);
        if (resultCode == RESULT_OK) {
            // The request code is parked for onResumeFragments, but a non-zero "requestCode" extra
            // wins; for example request 1 with extra 305 leads to case 305.
            pendingResultAction = requestCode;
            if (data != null && data.getExtras() != null) {
                FileLogger.log("[LIFECYCLE] onActivityResult getExtras:" + data.getExtras());
                if (data.getExtras().getInt("requestCode") != 0) {
                    FileLogger.log("[LIFECYCLE] onActivityResult intent.getExtras():" + data.getExtras());
                    pendingResultAction = data.getExtras().getInt("requestCode");
                }
            }
            if (pendingResultAction == 601) {
                FileLogger.log("[LIFECYCLE] onActivityResult ACTION_SELECT_RINGTONE");
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                // A null picked URI, meaning no sound was chosen, is stored as an empty string;
                // the current fragment is then refreshed to show the new sound.
                PlayerSettings.setSound(uri != null ? uri.toString() : "");
                BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
                fragment.refreshScreen();
            } else if (pendingResultAction == 700) {
                radioPlayerMini.setShown(true);
            } else if (data != null && data.getBooleanExtra("profile_selected", false)) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (fragment instanceof LoginFragment) {
                    FileLogger.log("[LIFECYCLE] onActivityResult PROFILE_SELECTED_TAG remove login fragment");
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    getSupportFragmentManager().executePendingTransactions();
                }
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == 700) {
            // Cancelling the radio player screen (request 700) hides the mini player.
            radioPlayerMini.setShown(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is offered in turn to the fragment's own handler, to ProfileListFragment, to the
        // fragment's child back stack and to the activity back stack. Only when none consumes it
        // does the activity finish (from login) or fall back to the default, and the home tab is
        // then selected.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (!(fragment instanceof BaseFragment) || !((BaseFragment) fragment).onBackPressed()) {
            if (!(fragment instanceof ProfileListFragment) || !((ProfileListFragment) fragment).tryHandleBack()) {
                if (fragment != null && fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                    fragment.getChildFragmentManager().popBackStackImmediate();
                } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate();
                } else {
                    if (fragment instanceof LoginFragment) {
                        finish();
                    } else {
                        super.onBackPressed();
                    }
                    bottomNavigation.selectMenuItem(NavigationTab.HOME, null, false);
                }
            }
        }
    }

    @Override
    public void onBackStackChanged() {
        // Only the home, VOD and PVR portals get a collapsible toolbar. The app bar is expanded or
        // collapsed to match the new fragment before its scroll flags are applied.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment instanceof BaseFragment) {
            boolean collapsible = fragment instanceof HomeFragment || fragment instanceof VodPortalFragment
                    || fragment instanceof PvrPortalFragment;

            BaseFragment f = ((BaseFragment) fragment);
            f.refreshScreen();
            getAppBarLayout().setExpanded(f.isToolbarVisible(), false);
            setToolbarCollapsible(collapsible);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The navigation and the action bar are set up again for the new configuration.
        super.onConfigurationChanged(newConfig);
        bottomNavigation.onConfigurationChanged(newConfig);
        UiHelper.setupActionBar(this, findViewById(R.id.appbar));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The splash screen is installed and the night mode set before super.onCreate, so the
        // first inflation already uses the chosen theme.
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        AppCompatDelegate.setDefaultNightMode(PlayerSettings.getAppThemeMode());
        super.onCreate(savedInstanceState);
        new Handler().postDelayed(this::markStartupDelayElapsed, 2000);
        splashScreen.setKeepOnScreenCondition(this::isStartupDelayPending);
        setContentView(R.layout.home_activity);
        appBarLayout = findViewById(R.id.appBarLayout);
        collapsingToolbar = findViewById(R.id.collapsingToolbarLayout);
        floatingActionButton = findViewById(R.id.floating_action_button);
        throbber = findViewById(R.id.throbber);
        bottomNavigation = new BottomNavigationManager(this);
        navigationShadow = findViewById(R.id.navigation_shadow);
        radioPlayerMini = findViewById(R.id.radioPlayerMini);
        // The activity receives the mini player's visibility changes and dismiss requests.
        radioPlayerMini.setListener(this);
        initToolbar();
        applyBackNavigation(true);
        getToolbar().setNavigationIcon(null);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        if (getIntent() != null) {
            FileLogger.log("[LIFECYCLE] onCreate intent getData:" + getIntent().getData() + " getExtras:" + getIntent().getExtras());
        }
        if (savedInstanceState == null) {
            pendingIntent = getIntent();
        } else {
            setToolbarCollapsible(savedInstanceState.getBoolean("toolbar_collapsible", true));
        }
        // With the activity not yet resumed this normally only marks initialization as pending for
        // onResumeFragments.
        onPostInit();

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_channel_features");
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, intentFilter);

        LocalBroadcastManager.getInstance(this).registerReceiver(playbackStateReceiver, new IntentFilter("update_playback_state_updated"));

        mediaButtonReceiver = new MediaButtonReceiver();
        final IntentFilter mediaIntentFilter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
        // Priority 999 puts this receiver ahead of lower-priority receivers of the ordered
        // media-button broadcast.
        mediaIntentFilter.setPriority(999);
        // From Android 13 the export flag is passed explicitly; exported lets system media-button
        // broadcasts reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mediaButtonReceiver, mediaIntentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mediaButtonReceiver, mediaIntentFilter);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes every registration made in onCreate and stops the push service started after a
        // successful load.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playbackStateReceiver);
        unregisterReceiver(mediaButtonReceiver);

        PushService.Companion.stopService(this);

        if (bottomNavigation != null) {
            bottomNavigation.onDestroy();
            bottomNavigation = null;
        }

        super.onDestroy();
    }

    @Override
    public void onLoading(boolean loading) {
        // Finishing a load ends the splash screen early instead of waiting the full 2000 ms.
        if (!loading) markStartupDelayElapsed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocaleChangedEvent(LocaleChangedEvent event) {
        // Delivered on the main thread and only between onStart and onStop; rerunning onPostInit
        // rebuilds the screen and navigation for the new locale.
        if (event != null) onPostInit();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        FileLogger.log("ON LOW MEMORY CALLED");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        FileLogger.log("[LIFECYCLE] onNewIntent intent:" + intent);
        super.onNewIntent(intent);
        // A non-zero "Result" extra is parked for onResumeFragments; any other intent is routed at
        // once, with false where the launch intent uses true.
        if (intent.getExtras() != null && intent.getExtras().getInt("Result") != 0) {
            pendingResultAction = intent.getExtras().getInt("Result");
            FileLogger.log("[LIFECYCLE] onNewIntent resultAction:" + pendingResultAction);
        } else {
            IntentRouter.handleActivityIntent(this, intent, false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate when the activity is recreated.
        outState.putBoolean("toolbar_collapsible", toolbarCollapsible);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    public CollapsingToolbarLayout getCollapsingToolbar() {
        return collapsingToolbar;
    }

    public FloatingActionButton getFloatingActionButton() {
        return floatingActionButton;
    }

    public boolean isNavigationVisible() {
        return navigationVisible;
    }

    public void setNavigationVisible(boolean visible) {
        // Stores the flag and updates the navigation; applyNavigationVisibility below only changes
        // the views and leaves the field as it is.
        navigationVisible = visible;
        bottomNavigation.refreshAndSetEnabled(visible);
    }

    public void applyNavigationVisibility(boolean visible) {
        bottomNavigation.setNavigationVisible(visible);
        navigationShadow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void refreshNavigation() {
        // Reapplies the stored flag to the navigation and its shadow.
        applyNavigationVisibility(navigationVisible);
    }

    @Override
    public void onVisibilityChanged(boolean shown) {
        // The content coordinator is anchored above the mini player while it shows, otherwise
        // above the bottom navigation container.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.coordinator).getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, shown ? R.id.radioPlayerMini : R.id.bottom_navigation_container);
    }

    private static class ChannelLoadTask extends AsyncTask<Integer, ApiResponse> {
        /**
         * A weak reference lets the activity be collected while the request runs; onPostExecute
         * does nothing once it is gone.
         */
        private final WeakReference<HomeActivity> activityRef;
        private final Bundle args;
        private int requestId;

        ChannelLoadTask(HomeActivity activity, Bundle args) {
            this.activityRef = new WeakReference<>(activity);
            this.args = args;
        }

        @Override
        public ApiResponse doInBackground(Integer... param) {
            // Kept so onPostExecute can forward the original id to ProfileListFragment.
            requestId = param[0];
            if (param[0] == 0) {
                return ApiClient.initialize(true, true, true);
            } else {
                ApiResponse response = ApiClient.getAllChannels(ChannelGroup.TV, 0);
                if (response.getErrorType() != 0) {
                    return response;
                }

                // A TV error is returned straight away; otherwise, with radio enabled, the radio
                // response replaces the TV one, so success then depends on the radio fetch.
                if (SessionConfig.hasFeature(Feature.RADIO)) {
                    response = ApiClient.getAllChannels(ChannelGroup.RADIO, 0L);
                    return response;
                } else {
                    return response;
                }
            }
        }

        @Override
        public void onPostExecute(ApiResponse response) {
            // On success with an unlocked session it starts push (only while resumed), resets the
            // tracker schedule, updates the launcher badge from API 25, reruns onPostInit and asks
            // timeline fragments to reload with command 1.
            HomeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.throbber.setVisibility(View.GONE);
            if (response != null) {
                boolean showError = true;
                if (response.getErrorType() == 0) {
                    if (SessionConfig.isUnlocked()) {
                        if (activity.isActivityResumed()) {
                            PushService.Companion.startService(activity);
                        }
                        EventTracker.getInstance().resetSchedule();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                            new BadgeUpdater().update(activity);
                        }
                    }
                    activity.onPostInit();
                    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                        if (fragment instanceof TimelineFragment) {
                            ((BaseFragment) fragment).onCommand(1, null);
                        }
                    }
                    showError = false;
                } else if (!response.isSkipErrorHandling()) {
                    if (response.getErrorType() != -1010) {
                        if (Session.isLoggedIn() && response.getErrorType() != -22) {
                            if (UserSession.isProfileSelectionRequired()) {
                                UserSession.setCurrentProfile(null);
                                activity.onPostInit();
                                showError = false;
                            }
                        } else {
                            showError = false;
                        }
                    }
                } else {
                    showError = false;
                }
                // Without a dialog, every other BaseFragment except the timeline, login,
                // profile-selection and home fragments gets command 0, and a ProfileListFragment
                // gets the original request id and args.
                if (activity.isActivityResumed()) {
                    if (showError) {
                        MessageDialogFragment.showDialogForFragment(activity.getSupportFragmentManager(), null, response.getErrorType());
                    } else {
                        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                            if (fragment instanceof BaseFragment && !(fragment instanceof TimelineFragment) && !(fragment instanceof LoginFragment) && !(fragment instanceof ProfileSelectionFragment) && !(fragment instanceof HomeFragment)) {
                                if (fragment instanceof ProfileListFragment) {
                                    ((BaseFragment) fragment).onCommand(requestId, args);
                                } else {
                                    ((BaseFragment) fragment).onCommand(0, null);
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onPreExecute() {
            // The throbber stays visible until onPostExecute hides it.
            HomeActivity activity = activityRef.get();
            activity.throbber.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An "update_channel_features" broadcast enables the bottom navigation and refreshes it.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogger.log("[BROADCAST] main activity received update request");
            navigationVisible = true;
            bottomNavigation.refreshAndSetEnabled(navigationVisible);
        }
    }

    /**
     * Each playback-state broadcast shows the mini player exactly when the player is in radio
     * mode.
     */
    private class PlaybackStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            radioPlayerMini.setShown(PlayerController.getInstance().isRadioMode());
        }
    }
}
