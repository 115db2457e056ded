/*
 * Abstract activity base that builds the toolbar, passes menu, back and permission events to an
 * attached BaseFragment, and ties app-wide services to the lifecycle. onCreate reads launch extras
 * for shared-view opening, the artificial back stack and a promotion; these later decide how back
 * navigation ends the activity. onResume and onPause pair the session broadcast receiver and the
 * cast activity. onResumeFragments, onPause and onSaveInstanceState maintain the resumed flag that
 * gates session dialogs. onStart and onStop pair PlaybackTracker acquire and release, and every
 * user interaction stamps a static time shared by all instances.
 */
package app.home;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.transition.Fade;
import android.transition.Transition;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.reporting.EventType;

import hi.RestrictionHolder;

import app.session.PlaybackTracker;
import app.session.UserSession;

import app.dialog.MessageDialogFragment;

import app.util2.CountryProvider;
import app.util2.DeviceUtils;
import app.util2.FileLogger;
import app.util2.PermissionHelper;
import app.util2.PlayServicesCheck;
import app.util2.TextHelper;
import app.util2.ToolbarStyler;
import app.util2.UiHelper;

import tv.perception.android.App;
import tv.perception.android.WebViewActivity;
import tv.perception.android.model.Promotion;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.player.PlayerController;
import tv.perception.android.restrictions.RestrictedService;
import tv.perception.clients.mobile.android.R;

import app.async.AsyncTask;

import app.cast.events.CastManager;

import app.account.ProfileSelectionFragment;

import app.cast.ThemeHelper;

public abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity implements Toolbar.OnMenuItemClickListener, CommandListener {
    /**
     * Static, so it records the latest interaction in any of these activities; it starts at
     * class-load time.
     */
    private static long lastInteractionMillis = System.currentTimeMillis();
    /**
     * True from onResumeFragments until onPause or onSaveInstanceState.
     */
    private boolean resumed;
    protected Toolbar toolbar;
    protected ImageView toolbarLogo;
    protected Promotion promotion;
    /**
     * Cancelled and dropped in onDestroy when still active.
     */
    protected AsyncTask<Integer, ApiResponse> pendingRequest;
    private BaseFragment fragment;
    /**
     * Read from the launch intent. When set, handleBackPress goes through goBackOrFinish without
     * consulting the fragment.
     */
    protected boolean artificialBackstack;
    /**
     * Read from the launch intent; it selects the fade transitions in onCreate and finishing after
     * the transition.
     */
    private boolean openedFromSharedView = false;

    /**
     * Registered in onResume and unregistered in onPause, so it listens only between resume and
     * pause.
     */
    private final BroadcastReceiver sessionReceiver = new SessionEventReceiver();

    public BaseActivity() {
        // Runs at construction, before onCreate.
        CountryProvider.init(this);
    }

    public static androidx.core.app.ActivityOptionsCompat makeScaleUpOptions(View view) {
        if (view != null) {
            // Scale-up animation starting from the view's centre at zero size; null when no view
            // is given.
            return androidx.core.app.ActivityOptionsCompat.makeScaleUpAnimation(view, view.getWidth() / 2, view.getHeight() / 2, 0, 0);
        }
        return null;
    }

    private void handleNavigationClick(View v) {
        handleBackPress();
    }

    public void limitFontScale(Configuration newConfig) {
        // Caps the font scale at 1.5 and recomputes scaledDensity: fontScale 2.0 on a density 3.0
        // screen becomes 1.5, with scaledDensity 4.5. Smaller scales are left alone, and the
        // passed configuration is modified in place.
        if (newConfig.fontScale > 1.5f) {
            newConfig.fontScale = 1.5f;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(metrics);
                metrics.scaledDensity = newConfig.fontScale * metrics.density;
                getBaseContext().getResources().updateConfiguration(newConfig, metrics);
            }
        }
    }

    public boolean applyBackNavigation(boolean useBack) {
        // The dark theme never gets back navigation, whatever is requested.
        boolean backEnabled = useBack && !UiHelper.isDarkTheme(this);
        ToolbarStyler.styleToolbar(this, toolbar, backEnabled);
        return backEnabled;
    }

    protected void goBackOrFinish() {
        // A shared-view opening finishes after its transition. Otherwise the activity finishes only
        // when DeviceUtils allows it, and does nothing else.
        if (isOpenedFromSharedView()) {
            supportFinishAfterTransition();
        } else if (DeviceUtils.shouldFinish(this)) {
            finish();
        }
    }

    public void finishActivity() {
        // Calls the superclass finish directly, bypassing this class's finish override and its
        // RestrictedService call.
        super.finish();
    }

    protected float getDimen(int dimenId) {
        return getResources().getDimension(dimenId);
    }

    public long getLastInteractionMillis() {
        return lastInteractionMillis;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public ImageView getToolbarLogo() {
        return toolbarLogo;
    }

    public void refreshToolbar(boolean resetMenu) {
        // Clearing lets the fragment rebuild its toolbar content through onToolbarCreated before
        // the menu items are added again.
        if (resetMenu) {
            resetToolbarMenu(toolbar);
        }
        if (toolbar != null) {
            Menu menu = toolbar.getMenu();
            populateMenu(menu);
        }
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    public boolean isTouchEnabled() {
        // The window is touchable unless it carries FLAG_NOT_TOUCHABLE.
        return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0;
    }

    protected boolean isOpenedFromSharedView() {
        return openedFromSharedView;
    }

    /**
     * Subclasses return true to have back navigation applied each time fragments resume.
     */
    public boolean hasBackButton() {
        return false;
    }

    protected void resetToolbarMenu(Toolbar toolbar) {
        toolbar.getMenu().clear();
        if (fragment != null) {
            fragment.onToolbarCreated(toolbar);
        }
    }

    /**
     * With an artificial back stack, the activity goes back or finishes without asking the
     * fragment. Otherwise, a fragment that consumes the press gets its toolbar rebuilt, and any
     * other case falls to onBackPressed.
     */
    public void handleBackPress() {
        if (artificialBackstack) {
            goBackOrFinish();
        } else if (fragment == null || !fragment.handleBackPressed()) {
            onBackPressed();
        } else {
            fragment.onToolbarCreated(toolbar);
        }
    }

    protected void populateMenu(Menu menu) {
        // Cast items come first, then the fragment's own items.
        CastManager.setupMenu(this, menu);
        if (fragment != null) {
            fragment.onCreateMenu(menu);
        }
    }

    public void onPostInit() {
    }

    protected void setContentViewAndSetup(View view) {
        // The content must be set first, since initToolbar looks up the toolbar view in it.
        setContentView(view);
        initToolbar();
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setTitleResources(int titleResId, int subtitleResId) {
        String title = getString(titleResId);
        // Resource id 0 means no subtitle.
        String subtitle = (subtitleResId == 0) ? null : getString(subtitleResId);
        setTitleAndSubtitle(title, subtitle);
    }

    public void setTitleAndSubtitle(CharSequence title, CharSequence subtitle) {
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            // Titles are shown in title case; a null title clears it.
            toolbar.setTitle(title != null ? TextHelper.toTitleCase(title.toString()) : null);
            toolbar.setSubtitle(subtitle);
        }
    }

    public void initToolbar() {
        configureToolbar(false);
    }

    public void configureToolbar(boolean useBackNavigation) {
        // The layout must contain R.id.toolbar; without it the next line throws.
        toolbar = findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(this);
        toolbarLogo = findViewById(R.id.imageToolbarLogo);

        Drawable overflowDrawable = toolbar.getOverflowIcon();
        if (overflowDrawable != null) {
            // The overflow icon is tinted with the skin colour in the dialog theme and white
            // otherwise.
            int colorRes = ThemeHelper.isDialogTheme(this) ? R.color.skincolor : R.color.white;
            androidx.core.graphics.drawable.DrawableCompat.setTint(overflowDrawable, getResources().getColor(colorRes));
            toolbar.setOverflowIcon(overflowDrawable);
        }

        // Only non-root fragment screens get a navigation icon: a close icon for back navigation
        // or a web view activity, an arrow otherwise.
        if (getFragment() != null && !getFragment().isRootScreen()) {
            int iconRes = (useBackNavigation || this instanceof WebViewActivity)
                    ? R.drawable.ic_clear_white_24dp
                    : R.drawable.ic_arrow_back_white_24dp;
            toolbar.setNavigationIcon(iconRes);
        }

        // The navigation click is set even without an icon and goes through handleBackPress.
        toolbar.setNavigationOnClickListener(this::handleNavigationClick);
        refreshToolbar(true);
    }

    @Override
    public void finish() {
        // Restriction-holding activities call RestrictedService with their restricted item and
        // false before finishing.
        if (this instanceof RestrictionHolder) {
            RestrictedService.startOrCancelService(this, ((RestrictionHolder) this).getRestrictedItem(), false);
        }
        super.finish();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        App.logResumed(this);
        // Set here rather than in onResume, so resumed is true only once fragments have resumed
        // too.
        resumed = true;
        if (hasBackButton()) {
            applyBackNavigation(true);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 102 is replayed as a permission result for PermissionHelper
        // code 1, granted exactly when the app may draw overlays, so the usual permission handlers
        // deal with it. It is ignored unless the activity is resumed.
        if (requestCode == 102 && isActivityResumed()) {
            String permission = PermissionHelper.getPermission(1);
            int permissionResult = Settings.canDrawOverlays(this) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            onRequestPermissionsResult(1, new String[]{permission}, new int[]{permissionResult});
        }
    }

    @Override
    public void onBackPressed() {
        // Without a fragment, or after the fragment has handled the press, the default back
        // behaviour follows.
        if (fragment == null || fragment.onBackPressed()) {
            super.onBackPressed();
        } else {
            // A fragment returning false routes back through goBackOrFinish.
            goBackOrFinish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Toolbar setup is redone on every configuration change.
        UiHelper.setupActionBar(this, getToolbar());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caps the font scale on every creation.
        limitFontScale(getResources().getConfiguration());
        PlayServicesCheck.checkPlayServices(this, false);

        Intent intent = getIntent();
        if (intent != null) {
            openedFromSharedView = intent.getBooleanExtra(
                    "tv.perception.android.EXTRA_OPEN_FROM_SHARED_VIEW", false);
            artificialBackstack = intent.getBooleanExtra(
                    "artificial_backstack", false);
            promotion = (Promotion) intent.getSerializableExtra("extra_promotion");
            // Called whether or not a promotion extra was present.
            App.trackPromotion(EventType.PROMOTION_LINK_OPEN, promotion);
        }

        // Drawing system bar backgrounds is what lets the status and navigation bar colours set
        // below take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(UiHelper.getColorAttr(android.R.attr.statusBarColor, this));
        getWindow().setNavigationBarColor(UiHelper.getColorAttr(android.R.attr.navigationBarColor, this));

        // Fade transitions are used only for shared-view openings without an artificial back
        // stack. System bar backgrounds are excluded so they do not fade.
        if (isOpenedFromSharedView() && !artificialBackstack) {
            Transition transition = new Fade();
            transition.excludeTarget(android.R.id.statusBarBackground, true);
            transition.excludeTarget(android.R.id.navigationBarBackground, true);
            getWindow().setEnterTransition(transition);
            getWindow().setExitTransition(transition);
        }
    }

    @Override
    protected void onDestroy() {
        if (pendingRequest != null && pendingRequest.isActive()) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (fragment != null) {
            fragment.onMenuItemSelected(item);
        }
        // Every item click is reported as handled, even with no fragment attached.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sessionReceiver);
        App.logPaused(this);
        // Clears the cast manager's activity that onResume set.
        CastManager.setActivity(null);
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The player controller sees the result first, then the framework, then the fragment.
        PlayerController.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        FileLogger.log("[PERMISSION] onRequestPermissionsResult request:" + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CastManager.setActivity(this);
        CastManager.refresh();

        IntentFilter filter = new IntentFilter();
        filter.addAction("tv.perception.android.ACTION_USER_MUST_SELECT_PROFILE");
        filter.addAction("tv.perception.android.ACTION_USER_SESSION_EXPIRED");
        filter.addAction("tv.perception.android.UPDATE_APPLICATION");
        LocalBroadcastManager.getInstance(this).registerReceiver(sessionReceiver, filter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Cleared before state is saved, so session dialogs are not shown until fragments resume
        // again.
        resumed = false;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Balanced by release in onStop.
        PlaybackTracker.acquire();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Release is told whether the stop is part of a configuration change.
        PlaybackTracker.release(isChangingConfigurations());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Updated on any key, touch or trackball interaction with this activity.
        lastInteractionMillis = System.currentTimeMillis();
    }

    private class SessionEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts without an action, or arriving while the activity is not resumed, are
            // dropped.
            if (action == null || !BaseActivity.this.isActivityResumed()) {
                return;
            }

            if (action.equals("tv.perception.android.ACTION_USER_MUST_SELECT_PROFILE")) {
                // The profile dialog is shown only when a profile choice is still required and the
                // content frame does not already show the profile selection screen.
                if (UserSession.isProfileSelectionRequired()
                        && !(BaseActivity.this.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ProfileSelectionFragment)) {
                    MessageDialogFragment.showDialogForFragment(BaseActivity.this.getSupportFragmentManager(), null, -36);
                }
            } else if (action.equals("tv.perception.android.ACTION_USER_SESSION_EXPIRED")) {
                MessageDialogFragment.showDialogForFragment(
                        BaseActivity.this.getSupportFragmentManager(), null, -26);
            } else if (action.equals("tv.perception.android.UPDATE_APPLICATION")) {
                MessageDialogFragment.showDialogOfType(
                        BaseActivity.this.getSupportFragmentManager(), -22);
            }
        }
    }
}
