/*
 * Lets the user pick or create a profile and then returns to the activity that launched it. Each
 * request is an integer action passed to runAction. Action 100 lists the profiles and fills the
 * screen. Action 301 loads a chosen profile, and 303 creates one first. Action 309 uploads
 * favourites and reminders kept on the device, and 308 finishes with a result. Before a 301 or 303
 * request, the local favourites and reminders are copied into fields that the ProfileSelectTask
 * reads later. A new request or onDestroy cancels the task still running, and the back button logs
 * out and closes.
 */
package tv.perception.android.user;

import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashSet;

import tv.perception.android.App;
import app.home.BaseActivity;
import app.dialog.MessageDialogFragment;
import app.cast.events.CastManager;
import app.model3.ChannelGroup;
import app.session.ChannelRegistry2;
import app.session.Session;
import app.session.Favorites;
import app.session.UserSession;
import tv.perception.android.helper.DrawableHelper;
import tv.perception.android.helper.KeyboardHelper;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Profile;
import tv.perception.android.model.Reminder;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.ProfileAddResponse;
import tv.perception.android.player.PlayerManager;
import tv.perception.android.reminders.ReminderManager;
import app.profiles2.NewProfileDialog;
import app.profiles2.ProfileLockDialog;
import tv.perception.android.views.LoginBackgroundView;
import tv.perception.android.views.LoginFrameLayout;
import tv.perception.android.views.ProfileViews;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.clients.mobile.android.R;

public class SelectProfile extends BaseActivity {
    private LinearLayout profileLayoutList;
    private FrameLayout profileFrameLayoutList;
    private LoginFrameLayout profileFrameLayout;
    private ProgressBar throbber;
    private FloatingActionButton newProfileFab;
    private ScrollViewEvent scrollView;

    /**
     * Holds the running or most recently started task; it is replaced on each runAction and
     * cancelled in onDestroy while still running.
     */
    private ProfileSelectTask selectTask;

    // used by ProfileSelectTask
    private ArrayList<Integer> favoriteChannelIds;
    /**
     * These are filled only in runAction for 301 and 303 and stay null until then; the 309 upload
     * dereferences them, so 309 relies on an earlier 301 or 303 run.
     */
    private HashSet<Integer> favoriteVodIds;
    private ArrayList<Reminder> pendingReminders;

    /**
     * Starts the SelectProfile activity for a result.
     *
     * @param activity Calling activity.
     * @param args     Extras; the "action" value is used as the request code.
     */
    public static void launch(FragmentActivity activity, Bundle args) {
        Intent intent = new Intent(activity, SelectProfile.class);
        intent.putExtras(args);
        // The request code is the "action" extra, which getInt reads as 0 when absent;
        // logoutAndExit later reads the same extra to choose its result.
        activity.startActivityForResult(intent, args.getInt("action"));
    }

    @Override
    protected boolean usesToolbar() {
        return false;
    }

    @Override
    public void setupToolbar(Toolbar primaryToolbar) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_list_layout);
        initToolbar();

        profileFrameLayoutList = findViewById(R.id.profile_frame_layout_list);
        profileFrameLayout = findViewById(R.id.profile_frame_layout);
        profileLayoutList = findViewById(R.id.profile_layout_list);
        throbber = findViewById(R.id.throbber);

        scrollView = findViewById(R.id.scroll_view);
        scrollView.setOnScrollViewListener(new ScrollViewEvent.OnScrollViewListener() {
            @Override
            public void onScrolled(ScrollViewEvent v, int l, int t, int oldl, int oldt) {
                // The toolbar's background and title colours are computed from the vertical scroll
                // offset t, and the title is set again on every scroll event.
                getToolbar().setBackgroundColor(KeyboardHelper.colorForScroll(SelectProfile.this, R.color.skincolor, t));
                setToolbarTitle(getString(R.string.Profiles), "");
                getToolbar().setTitleTextColor(KeyboardHelper.colorForScroll(SelectProfile.this, android.R.color.white, t));
            }
        });

        newProfileFab = findViewById(R.id.new_profile_fab);
        newProfileFab.setOnClickListener(newProfileClickListener);
        DrawableHelper.Tint.apply(this, newProfileFab.getDrawable());

        // Action 100 matches none of the special branches in runAction or the task, so it only
        // lists profiles and, on success, calls populateProfiles.
        runAction(100, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        App.trackScreenName(getString(R.string.GaProfileSelection));
        // The keyboard listener is attached in onStart and detached in onStop, so it is active
        // only while the activity is visible.
        KeyboardHelper.setKeyboardListener(this, R.id.content_frame, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        KeyboardHelper.setKeyboardListener(this, R.id.content_frame, false);
    }

    @Override
    public void onDestroy() {
        if (selectTask != null && selectTask.getStatus() == AsyncTask.Status.RUNNING) {
            // cancel(true) makes AsyncTask skip onPostExecute, so handleResponse never touches the
            // views of a destroyed activity.
            selectTask.cancel(true);
            selectTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void runAction(int action, Bundle arg) {
        // The snapshot is taken on the main thread before the task starts, and only reminders that
        // are local are kept.
        if (action == 301 ||
                action == 303) {
            // get list of favorite channels & movies
            favoriteChannelIds = Favorites.getTvFavorites();
            favoriteVodIds = FavoritesStore.getVodIds();
            pendingReminders = new ArrayList<>();
            for (Reminder reminder : ReminderManager.getReminders(false)) {
                if (reminder.isLocal()) {
                    pendingReminders.add(reminder);
                }
            }
        }

        // Action 308 runs no task: the launch extras are echoed back with profile_selected set to
        // true, so the caller can recognise its own request.
        if (action == 308) {
            // return to caller
            Intent intent = new Intent();
            intent.putExtras(getIntent().getExtras());
            intent.putExtra("profile_selected", true);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        if (arg == null) {
            arg = new Bundle();
        }
        // The action travels inside the Bundle; performRequest reads it back into the task's
        // action field, which handleResponse then branches on.
        arg.putInt("action", action);

        if (selectTask != null && selectTask.getStatus() == AsyncTask.Status.RUNNING) {
            // An earlier task still running is cancelled so that its onPostExecute is skipped and
            // only the newest request updates the screen.
            selectTask.cancel(true);
        }
        selectTask = new ProfileSelectTask();
        selectTask.execute(arg);
    }

    @Override
    public void populateProfiles() {
        final LinearLayout layout = profileLayoutList;
        // profiles is filled in the same order in which pos is incremented, so holder.position,
        // taken from pos, indexes the matching Profile when a row is clicked.
        final ArrayList<Profile> profiles = new ArrayList<>();

        if (UserSession.getProfiles() != null) {
            View header = ProfileViews.createHeader(this, null, layout, getString(R.string.SelectYourProfile));
            layout.addView(header);
            int pos = 0;
            for (Profile item : UserSession.getProfiles()) {

                View view = ProfileViews.createProfileView(item, pos++, this, null, layout, true);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProfileViews.ProfileViewHolder holder = (ProfileViews.ProfileViewHolder) view.getTag();
                        Profile profile = profiles.get(holder.position);

                        // A locked profile goes through ProfileLockDialog with action 301 and its
                        // guid instead of being selected at once.
                        if (profile.isLocked()) {
                            ProfileLockDialog.show(getSupportFragmentManager(),
                                    null, 301, profile.getGuid());
                        } else {
                            Bundle arg = new Bundle();
                            arg.putLong("profileGuid", profile.getGuid());
                            runAction(301, arg);
                        }
                    }
                });

                layout.addView(view);
                profiles.add(item);
            }
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) profileFrameLayout.getLayoutParams();
        // The height allows two cell heights beyond one per profile. For example, 3 profiles with
        // a 50px cell give 5 × 50 = 250px, and the frame's top and bottom margins are then
        // subtracted to get its maximum height.
        int height = (profiles.size() + 2) * getResources().getDimensionPixelSize(R.dimen.cell_height);
        profileFrameLayout.setMaxHeight(height - lp.topMargin - lp.bottomMargin);
        profileFrameLayout.requestLayout();
        profileFrameLayout.setWidthFraction(0.80f);
        profileFrameLayout.setPadding(0, 0, 0, 0);

        // The background is resized only when the first child of the list frame is a
        // LoginBackgroundView. It spans the screen width and the same computed height, with a 0.88
        // width fraction against the 0.80 of the profile frame.
        if (profileFrameLayoutList.getChildAt(0) instanceof LoginBackgroundView) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenWidth = size.x;

            LoginBackgroundView loginBackgroundView = (LoginBackgroundView) profileFrameLayoutList.getChildAt(0);
            loginBackgroundView.getLayoutParams().width = screenWidth;
            loginBackgroundView.getLayoutParams().height = height;
            loginBackgroundView.setMaxHeight(height - lp.topMargin);
            loginBackgroundView.setWidthFraction(0.88f);

            int backgroundWidth = profileFrameLayout.getMaxWidth() + lp.leftMargin + lp.rightMargin;
            // The width starts from the profile frame's maximum width plus its side margins;
            // makeWidthSpec returns a measure spec, so MeasureSpec.getSize extracts the pixel
            // size.
            backgroundWidth = LoginFrameLayout.makeWidthSpec(this, backgroundWidth, 0.88f);
            loginBackgroundView.setMaxWidth(View.MeasureSpec.getSize(backgroundWidth));
        }
        setToolbarTitle("", "");
    }

    @Override
    public void exitProfileSelection() {
        this.logoutAndExit();
    }

    @Override
    public void setupMenu(Menu menu) {
        super.setupMenu(menu);
        CastManager.setupMenu(menu);
    }

    @Override
    public boolean handleMenuItem(MenuItem item) {
        return super.handleMenuItem(item);
    }

    @Override
    public void onBackPressed() {
        logoutAndExit();
    }

    private void logoutAndExit() {
        // The session id is read before storeSession clears it, so the background thread logs out
        // the old session while the activity finishes without waiting for the network.
        final String sessionId = Session.getSession();
        PlayerManager.getInstance().stop();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiClient.logout(sessionId);
            }
        }).start();
        Session.storeSession(null, null);
        // When launched with action 307 the caller sees a cancellation; otherwise it gets
        // RESULT_OK carrying requestCode 201.
        if (getIntent().getExtras().getInt("action") == 307) {
            setResult(RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            intent.putExtra("requestCode", 201);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Runs one action: performRequest makes the network calls on a background thread,
     * handleResponse updates the UI on the main thread, and the throbber shows in between.
     */
    private class ProfileSelectTask extends AsyncTask<Bundle, Void, ApiResponse> {
        /**
         * This is set on the background thread from the Bundle and read in onPostExecute.
         */
        private int action;

        @Override
        protected void onPreExecute() {
            if (throbber != null) {
                throbber.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected ApiResponse doInBackground(Bundle... params) {
            return performRequest(params);
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            handleResponse(result);
        }

        protected ApiResponse performRequest(Bundle... args) {
            action = args[0].getInt("action");
            if (action == 309) {
                // Upload locally stored favorites and reminders.
                ApiResponse result = new ApiResponse();
                if (!favoriteChannelIds.isEmpty()) {
                    // channelIds is the same list object as favoriteChannelIds, so favourites
                    // cached in the channel registry are appended to the snapshot itself, skipping
                    // ids already present.
                    ArrayList<Integer> channelIds = favoriteChannelIds;

                    // Add cached favorites to list.
                    for (int i = 0; i < ChannelRegistry2.getChannelCount(); i++) {
                        Channel channel = ChannelRegistry2.getChannelAt(i);
                        if (channel.isFavorite() && !channelIds.contains(channel.getId())) {
                            channelIds.add(channel.getId());
                        }
                    }

                    // Upload to profile.
                    result = ApiClient.setFavoriteChannels(ChannelGroup.TV, channelIds);
                    // Any nonzero error type stops the upload and is returned to handleResponse
                    // before the local store is cleared.
                    if (result.getErrorType() != 0) {
                        return result;
                    }

                    // After a successful upload, each id in the merged list is marked as a
                    // favourite in the registry and the local TV favourites are cleared.
                    for (Integer id : favoriteChannelIds) {
                        ChannelRegistry2.getChannel(id).setFavorite(true);
                    }
                    Favorites.clearTvFavorites();
                }

                // Same for the VOD favorites.
                if (!favoriteVodIds.isEmpty()) {
                    // The HashSet of VOD ids is copied into a list for the request.
                    ArrayList<Integer> vodIds = new ArrayList<>();
                    for (Integer id : favoriteVodIds) {
                        vodIds.add(id);
                    }
                    result = ApiClient.setVodFavorite(vodIds, true);
                    if (result.getErrorType() != 0) {
                        return result;
                    }
                    FavoritesStore.clearVods();
                }

                if (!pendingReminders.isEmpty()) {
                    // Reminders are uploaded one at a time and each is removed only after it
                    // succeeds, so on a failure pendingReminders still holds those not yet sent.
                    // Once all are sent, the reminder list is fetched again.
                    while (!pendingReminders.isEmpty()) {
                        Reminder reminder = pendingReminders.get(0);
                        result = ApiClient.addReminder(reminder, false);
                        if (result.getErrorType() != 0) {
                            return result;
                        }
                        pendingReminders.remove(reminder);
                    }
                    result = ApiClient.listReminders(true);
                    if (result.getErrorType() != 0) {
                        return result;
                    }
                }

                // If all three collections were empty, this is the freshly constructed response.
                return result;
            }

            if (action == 301 ||
                    action == 303) {

                // Add new profile if requested.
                if (action == 303) {
                    ProfileAddResponse response = ApiClient.addProfile(args[0].getString("name"));
                    if (response.getErrorType() != 0) {
                        return response;
                    }
                    args[0].putLong("profileGuid", response.getProfileGuid());
                }

                ApiResponse response = ApiClient.getProfile(args[0].getLong("profileGuid"));
                if (response.getErrorType() != 0) {
                    return response;
                }
            }

            // Every path that reaches here without an error, including 100, ends by listing
            // profiles, and that response is what handleResponse receives.
            return ApiClient.listProfiles();
        }

        protected void handleResponse(ApiResponse result) {
            if (throbber != null) {
                // The throbber is hidden before the result is checked, so it disappears on success
                // and on failure alike.
                throbber.setVisibility(View.GONE);
            }

            if (result.getErrorType() == 0) {
                // After a profile is selected or created, any non-empty local snapshot stops the
                // flow and shows SyncLocalDataDialog instead of returning to the caller.
                if ((action == 301 ||
                        action == 303) &&
                        ((favoriteChannelIds != null && !favoriteChannelIds.isEmpty()) ||
                                (favoriteVodIds != null && !favoriteVodIds.isEmpty()) ||
                                (pendingReminders != null && !pendingReminders.isEmpty()))) {
                    // Local data is pending: show the sync dialog.
                    SyncLocalDataDialog.show(getSupportFragmentManager());
                    return;
                }

                if (action == 301 ||
                        action == 303 ||
                        action == 309) {
                    // Profile changes and the upload end by returning to the caller through 308;
                    // any other action, such as 100, redraws the list.
                    runAction(308, null);
                } else {
                    populateProfiles();
                }
            } else {
                if (isActivityVisible()) {
                    // Errors are shown only while the activity is visible.
                    MessageDialogFragment.showApiError(getSupportFragmentManager(), result);
                }
            }
        }
    }

    View.OnClickListener newProfileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NewProfileDialog.show(getSupportFragmentManager(), (androidx.fragment.app.Fragment) null);
        }
    };
}
