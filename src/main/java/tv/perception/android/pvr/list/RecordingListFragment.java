/*
 * Lists the Pvr recordings of one album, or the results of a search query, and runs album actions
 * through one set of loader callbacks. Each server call goes through RecordingsLoader, and the
 * loader id picks the call: 0 loads the list, 1 deletes the album, 2 renames it, and 3 and 4 turn
 * sharing on or off for all its recordings. onLoadFinished() branches on the same id, updates the
 * recordings, the album and the views, and then destroys the loader. A reload starts from
 * onResume() through needsReload, from swipe refresh, or from "update_pvr" local broadcasts, which
 * the fragment also sends after each album action.
 */
package tv.perception.android.pvr.list;

import app.util2.UiHelper;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.perception.android.App;
import app.home.BaseFragment;
import app.session.SessionConfig;
import app.session.UserSession;
import app.dialog.MessageDialogFragment;
import app.dialog.ScrollDividerFragment;
import app.model3.ViewMode;
import app.model3.Feature;
import app.model3.HomeSection;
import app.relay.RelayRecord;
import app.util2.DeviceUtils;
import app.util2.ViewPaddingHelper;
import app.util2.ToastHelper;
import tv.perception.android.model.PvrAlbum;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.PvrRecordingsResponse;
import tv.perception.android.pvr.OnAlbumDeletedListener;
import tv.perception.android.pvr.PvrAlbumActivity;
import tv.perception.android.pvr.RecordingsAdapter;
import tv.perception.android.pvr.dialog.AlbumDeleteDialog;
import tv.perception.android.pvr.dialog.AlbumRenameDialog;
import tv.perception.android.pvr.details.RecordingDetailsActivity;
import ii.RestrictedEvent;
import tv.perception.clients.mobile.android.R;

/**
 * Shows the recordings of a Pvr album or the results of a recording search.
 */
public class RecordingListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<ApiResponse> {

    /**
     * Used as the fragment tag by show().
     */
    private static final String TAG = RecordingListFragment.class.getSimpleName();

    /**
     * onLoadFinished() swaps in a new list object, so the adapter sees it only once
     * updateContent() hands it over with setRecordings().
     */
    private ArrayList<PvrRecording> recordings = new ArrayList<>();
    private RecordingsAdapter adapter;
    /**
     * In album mode the title, the menu and every loader call dereference this, so it must be
     * non-null whenever searchQuery is null.
     */
    private PvrAlbum album;
    /**
     * A non-null value switches the title, the menu and loader id 0 from album mode to search
     * mode.
     */
    private String searchQuery;
    /**
     * Set by the rename dialog before loader 2 starts. It is read both by that loader and, on
     * success, to rename the local album.
     */
    private String newAlbumName;

    /**
     * When true, the list loads on the next onResume() call. The update receiver sets it while isResumed() is
     * false, and manual refresh clears it.
     */
    private boolean needsReload = true;

    /**
     * These views are assigned in onCreateView() by the generated binding and are null before that
     * runs.
     */
    @BindView(R.id.SwipeRefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.absListView)
    ListView listView;
    @BindView(R.id.NoResultText)
    TextView noResultText;

    /**
     * Registered in onActivityCreated() and unregistered in onDestroy(), so broadcasts reach it only between those calls.
     */
    private PvrUpdateReceiver updateReceiver = new PvrUpdateReceiver();

    /**
     * getArguments() is dereferenced in onCreate() without a null check, so instances should come
     * from newInstance() or carry the same argument keys.
     */
    public RecordingListFragment() {
        // Required empty public constructor
    }

    /**
     * Stores only the album. The "query" argument read in onCreate() is left unset, so the fragment opens
     * in album mode, not search mode.
     */
    public static RecordingListFragment newInstance(PvrAlbum pvrAlbum) {
        RecordingListFragment fragment = new RecordingListFragment();

        Bundle args = new Bundle();
        // This is the same key used by the intent extras in createIntent() and startForResult(),
        // and by the result intent in onLoadFinished().
        args.putSerializable("tv.perception.android.EXTRA_PVR_ALBUM", pvrAlbum);
        fragment.setArguments(args);

        return fragment;
    }

    public static void show(FragmentManager fragmentManager, int containerId, PvrAlbum pvrAlbum) {
        // commitAllowingStateLoss() lets this run after the host's state has been saved, at the
        // price of the transaction being lost if that state is later restored.
        fragmentManager.beginTransaction().replace(containerId, newInstance(pvrAlbum), TAG).commitAllowingStateLoss();
    }

    /**
     * A null starter does nothing. The result comes back to the starter with requestCode, and in
     * single-pane mode a successful list load sets RESULT_OK with the updated album.
     */
    public static void startForResult(androidx.fragment.app.Fragment fragmentStarter, PvrAlbum pvrAlbum, int requestCode) {
        if (fragmentStarter != null) {
            Intent intent = new Intent(fragmentStarter.getContext(), RecordingListActivity.class);
            intent.putExtra("tv.perception.android.EXTRA_PVR_ALBUM", pvrAlbum);
            intent.putExtra("class", RecordingListFragment.class.getName());

            Bundle args = new Bundle();
            args.putString("replace_fragment_tag", "replace_fragment_value");
            intent.putExtras(args);

            fragmentStarter.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Builds the same extras as startForResult(), for callers that start the activity themselves.
     * The activity is not null-checked.
     */
    public static Intent createIntent(Activity activity, PvrAlbum pvrAlbum) {
        Intent intent = new Intent(activity, RecordingListActivity.class);
        intent.putExtra("tv.perception.android.EXTRA_PVR_ALBUM", pvrAlbum);
        intent.putExtra("class", RecordingListFragment.class.getName());

        Bundle args = new Bundle();
        args.putString("replace_fragment_tag", "replace_fragment_value");
        intent.putExtras(args);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Nothing in this class sets "query", so fragments made by newInstance() start in album
        // mode.
        album = (PvrAlbum) getArguments().getSerializable("tv.perception.android.EXTRA_PVR_ALBUM");
        searchQuery = getArguments().getString("query");

        // Reconnect to a loader that still exists
        LoaderManager loaderManager = getLoaderManager();
        // Only id 0, the list load, is checked. If that loader survived, for example a
        // configuration change, initLoader() reattaches these callbacks so its result still
        // reaches onLoadFinished(). Finished loaders are destroyed, so a loader found here is one
        // still running.
        Loader<?> loader = loaderManager.getLoader(0);
        if (loader != null) {
            loaderManager.initLoader(0, null, this);
        }

        super.onCreate(savedInstanceState);

        // Paired with the unregister in onDestroy(). From here on onRestrictedEvent can run before onActivityCreated() has
        // created the adapter.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.swipe_refresh_listview, container, false);
        // Assigns the three @BindView fields through RecordingListFragment_ViewBinding. Anything
        // that touches those views must run after this.
        ButterKnife.bind(this, view);

        // This is a one-shot listener. It applies the padding before the first frame, and
        // returning false cancels that frame so the list is drawn again with the new padding.
        listView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Remove observer immediately
                if (listView.getViewTreeObserver().isAlive()) {
                    listView.getViewTreeObserver().removeOnPreDrawListener(this);
                }

                setupListLayout();
                return false;
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here rather than in onCreate() because it needs the bound listView. Until this
        // runs, adapter is null, which onRestrictedEvent() checks for.
        adapter = new RecordingsAdapter(getContext(), recordings);
        listView.setAdapter(adapter);

        listView.setSelector(android.R.color.transparent);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reads the item from the adapter's data, which can differ from the recordings
                // field until updateContent() passes the new list on.
                RecordingDetailsActivity.start(getActivity(), adapter.getItem(position), null, view);
            }

        });
        // Registered after the adapter exists, so the receiver can call adapter.setRecordings()
        // safely. The action string must match the broadcasts sent in onLoadFinished().
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(updateReceiver, new IntentFilter("update_pvr"));

        // Configure refresh layout
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        swipeRefreshLayout.setColorSchemeResources(R.color.skincolor);
    }

    @Override
    public void onStart() {
        super.onStart();
        App.trackScreenName(getString(R.string.GaPvrRecordings));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag starts as true, so the first onResume() always loads the list. After that, only
        // the update receiver sets it again.
        if (needsReload) {
            needsReload = false;
            // Loads at most once per set flag. The flag is cleared before starting so a later onResume()
            // does not load again.
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from both the event bus and the broadcast before super.onDestroy(), matching the
        // registrations in onCreate() and onActivityCreated().
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-applies the list padding once the list has been laid out in the new configuration.
        listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Remove listener to avoid infinite loop
                listView.removeOnLayoutChangeListener(this);
                setupListLayout();
            }
        });
    }

    private void setupListLayout() {
        // Called both from the first pre-draw and after each configuration change.
        ViewPaddingHelper.applyCenteredPadding(listView, R.dimen.max_width_pvr, R.dimen.space_list_big);
    }

    @Override
    public void updateContent() {

        // Search mode titles the screen as "<Search>: query". Single-pane album mode uses the
        // album name. Two-pane album mode leaves the title untouched.
        if (searchQuery != null) {
            setTitle(getString(R.string.Search) + ": " + searchQuery, null);
        } else if (DeviceUtils.isSinglePane()) {
            setTitle(album.getName(), null);
        }

        // An empty result hides the list without updating the adapter. In search mode the empty
        // text keeps whatever text it already has, because only album mode sets
        // R.string.NoRecordings.
        if (recordings.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            noResultText.setVisibility(View.GONE);
            adapter.setRecordings(recordings);
        } else {
            noResultText.setAlpha(0.5f);
            if (searchQuery == null) {
                noResultText.setText(R.string.NoRecordings);
            }
            listView.setVisibility(View.GONE);
            noResultText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void restartLoader(int resultCode, Bundle data) {
        // The result code is used directly as the loader id, so only 0 to 4 select a call in
        // RecordingsLoader. Any other id makes fetchResponse() return null, and no case in
        // onLoadFinished() handles it.
        getLoaderManager().restartLoader(resultCode, data, this);
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);

        // Clearing first keeps repeated setupToolbar() calls from adding the menu items twice.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.options_pvr_recordings);
    }

    @Override
    public void prepareMenu(Menu menu) {
        super.prepareMenu(menu);

        // Search mode drops all four album actions. With neither a query nor an album, nothing is
        // removed.
        if (searchQuery != null) {
            // Pvr search
            menu.removeItem(R.id.option_delete_album);
            menu.removeItem(R.id.option_rename);
            menu.removeItem(R.id.option_share_all);
            menu.removeItem(R.id.option_share_none);
        } else if (album != null) {

            // Delete and rename are hidden when profiles are enabled and the current profile does
            // not own the album, or when the album type is PROFILE, ALBUM_PERIODIC, ALL or RECENT.
            // Ownership compares getOwnerProfileGuid(), which must be non-null, with the string
            // form of the session's profile guid.
            if ((!album.getOwnerProfileGuid().equals(String.valueOf(UserSession.getProfileGuid())) && SessionConfig.isFeatureEnabled(Feature.PROFILES)) || album.getType() == ViewMode.PROFILE) {
                //profile or not owner
                menu.removeItem(R.id.option_delete_album);
                menu.removeItem(R.id.option_rename);
            } else if (album.getType() == ViewMode.ALBUM_PERIODIC || album.getType() == ViewMode.ALL || album.getType() == ViewMode.RECENT) {
                //not editable
                menu.removeItem(R.id.option_delete_album);
                menu.removeItem(R.id.option_rename);
            }

            // Sharing needs all three conditions: the album has at least one recording, it is
            // owned by the current profile, and profiles are enabled. For example, an owned album
            // with 3 recordings but profiles disabled loses both share items. getTotalRecordings()
            // reflects the last list load, as set in onLoadFinished().
            if (album.getTotalRecordings() == 0 || !album.getOwnerProfileGuid().equals(String.valueOf(UserSession.getProfileGuid())) || !SessionConfig.isFeatureEnabled(Feature.PROFILES)) {
                //hide when there are no recordings, the album is not owned or profiles are disabled
                menu.removeItem(R.id.option_share_all);
                menu.removeItem(R.id.option_share_none);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete and rename ask for confirmation through a dialog first. Both share actions start
        // loaders 3 and 4 directly.
        if (item.getItemId() == R.id.option_delete_album) {
            performAction(1, album);
            return true;
        } else if (item.getItemId() == R.id.option_rename) {
            performAction(2, album);
            return true;
        } else if (item.getItemId() == R.id.option_share_all) {
            getLoaderManager().restartLoader(3, null, this);
            return true;
        } else if (item.getItemId() == R.id.option_share_none) {
            getLoaderManager().restartLoader(4, null, this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The action number doubles as the loader id started when the dialog is confirmed. Any action
     * other than 1 or 2 leaves dialog null, and nothing is shown.
     */
    private void performAction(final int action, PvrAlbum pvrAlbum) {
        String tag = null;
        ScrollDividerFragment dialog = null;
        switch (action) {
            case 1:     // Delete album
                dialog = AlbumDeleteDialog.newInstance(pvrAlbum, new AlbumDeleteDialog.DeleteListener() {
                    @Override
                    public void onDeleteConfirmed(PvrAlbum pvrAlbum) {
                        getLoaderManager().restartLoader(action, null, RecordingListFragment.this);
                    }
                });
                tag = AlbumDeleteDialog.TAG;
                break;
            case 2:     // Rename album
                dialog = AlbumRenameDialog.newInstance(pvrAlbum, new AlbumRenameDialog.RenameListener() {
                    @Override
                    public void onRenameConfirmed(String newName) {
                        // This must be set before restartLoader(), because onCreateLoader() copies
                        // newAlbumName into the new loader.
                        newAlbumName = newName;
                        getLoaderManager().restartLoader(action, null, RecordingListFragment.this);
                    }
                });
                tag = AlbumRenameDialog.TAG;
                break;
        }

        if (dialog != null) {
            dialog.show(getFragmentManager(), tag);
        }
    }

    @Override
    public Loader<ApiResponse> onCreateLoader(int id, Bundle args) {
        // Guards against being called while the views are not bound.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }

        // The loader receives the current album, query and new-name references. RecordingsLoader
        // does not override onStartLoading(), so forceLoad() is what starts the background fetch.
        Loader<ApiResponse> loader = new RecordingsLoader(getContext(), id, album, searchQuery, newAlbumName);
        loader.forceLoad();

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<ApiResponse> loader, final ApiResponse response) {
        // Every case treats an error type of 0 as success. Cases 1 to 4 broadcast "update_pvr"
        // whether or not the call succeeded.
        switch (loader.getId()) {
            case 0:
                if (response.getErrorType() == 0) {
                    // Both the search call and the list call used by loader 0 are cast to
                    // PvrRecordingsResponse here.
                    PvrRecordingsResponse recordingsResponse = (PvrRecordingsResponse) response;

                    // A null list becomes an empty one, so size() and updateContent() still work
                    // and the empty-state text is shown.
                    if (recordingsResponse.getRecordings() != null) {
                        recordings = recordingsResponse.getRecordings();
                    } else {
                        recordings = new ArrayList<>();
                    }

                    if (album != null) {
                        // The count is updated from the loaded size. prepareMenu() reads it to
                        // hide the share items when it is 0.
                        album.setTotalRecordings(recordings.size());

                        if (!DeviceUtils.isSinglePane()) {
                            // In two-pane mode the parent fragment is told about the album only if
                            // it is a PvrAlbumActivity. In single-pane mode the album is handed
                            // back as the activity result instead.
                            if (getParentFragment() instanceof PvrAlbumActivity) {
                                ((PvrAlbumActivity)getParentFragment()).updateAlbum(album);
                            }
                        } else {
                            // Hand the updated album back to the calling activity
                            Intent intent = new Intent();
                            intent.putExtra("tv.perception.android.EXTRA_PVR_ALBUM", album);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                        }
                    }

                    updateContent();
                } else {
                    // Show the error on the next pass of the message loop
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Fragment transactions are not allowed while onLoadFinished() is
                            // running, so the error dialog is shown from this posted runnable
                            // after it returns.
                            MessageDialogFragment.showApiErrorForFragment(getFragmentManager(), RecordingListFragment.this, response);
                        }
                    });
                }
                break;
            case 1:
                if (response.getErrorType() == 0) {
                    ToastHelper.getInstance().show(App.getAppContext(), R.string.AlbumDeletedMessage, 0);
                    // Single pane closes the whole screen after a delete. Two pane notifies the
                    // parent from a posted runnable, so that also runs after onLoadFinished() has
                    // returned.
                    if (DeviceUtils.isSinglePane()) {
                        getActivity().finish();
                    } else {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (getParentFragment() instanceof OnAlbumDeletedListener) {
                                    ((OnAlbumDeletedListener)getParentFragment()).onAlbumRemoved(false);
                                }
                            }
                        });
                    }
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            MessageDialogFragment.showApiErrorForFragment(getFragmentManager(), RecordingListFragment.this, response);
                        }
                    });
                }

                // This fragment's own receiver also gets this broadcast while registered, so it
                // reloads id 0 or sets needsReload. The RelayRecord is posted as sticky, so
                // subscribers that register later still receive the latest one.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("update_pvr"));
                EventBus.getDefault().postSticky(new RelayRecord(HomeSection.RECENT_RECORDINGS.toString(), RecordingListFragment.class.getSimpleName()));
                break;
            case 2:
                if (response.getErrorType() == 0) {
                    ToastHelper.getInstance().show(App.getAppContext(), R.string.AlbumRenamedMessage, 0);
                    // The local name changes only after the server accepts the rename.
                    // updateContent() then shows it as the title in single-pane mode.
                    album.setName(newAlbumName);
                    updateContent();
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            MessageDialogFragment.showApiErrorForFragment(getFragmentManager(), RecordingListFragment.this, response);
                        }
                    });
                }

                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("update_pvr"));
                EventBus.getDefault().postSticky(new RelayRecord(HomeSection.RECENT_RECORDINGS.toString(), RecordingListFragment.class.getSimpleName()));
                break;
            case 3:
                if (response.getErrorType() == 0) {
                    ToastHelper.getInstance().show(App.getAppContext(), R.string.SharingOnDescriptionPeriodic, 0);
                    // Mark all recordings in the adapter as shared.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        adapter.getItem(i).setShared(true);
                    }
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            MessageDialogFragment.showApiErrorForFragment(getFragmentManager(), RecordingListFragment.this, response);
                        }
                    });
                }

                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("update_pvr"));
                EventBus.getDefault().postSticky(new RelayRecord(HomeSection.RECENT_RECORDINGS.toString(), RecordingListFragment.class.getSimpleName()));
                break;
            case 4:
                if (response.getErrorType() == 0) {
                    ToastHelper.getInstance().show(App.getAppContext(), R.string.SharingOffDescriptionPeriodic, 0);
                    // Mark all recordings in the adapter as not shared.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        adapter.getItem(i).setShared(false);
                    }
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            MessageDialogFragment.showApiErrorForFragment(getFragmentManager(), RecordingListFragment.this, response);
                        }
                    });
                }

                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("update_pvr"));
                EventBus.getDefault().postSticky(new RelayRecord(HomeSection.RECENT_RECORDINGS.toString(), RecordingListFragment.class.getSimpleName()));
                break;
        }

        // The spinner is stopped for every loader id, including ids no case handles.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // Destroying the finished loader stops its result from being delivered again, for example
        // after a configuration change, and makes the next restartLoader() with this id build a
        // fresh loader.
        getLoaderManager().destroyLoader(loader.getId());
    }

    @Subscribe
    public void onRestrictedEvent(RestrictedEvent event){
        // Events can arrive after registration in onCreate() but before onActivityCreated() creates the adapter, hence
        // the null check.
        if(event != null && adapter != null) {
            // Only redraws the rows from the data already held. Nothing is reloaded.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing, so the recordings from the last load stay shown after a reset.
     */
    @Override
    public void onLoaderReset(Loader<ApiResponse> loader) {
    }

    /**
     * Static, so it holds no reference to the fragment. It uses the raw AsyncTaskLoader type, so
     * loadInBackground() returns Object, and the callbacks receive it as an ApiResponse.
     */
    private static class RecordingsLoader extends AsyncTaskLoader {

        /**
         * The loader id chosen when the loader was created. It selects which API call
         * fetchResponse() makes.
         */
        private int type;

        private PvrAlbum album;
        private String query;
        private String newName;

        @Override
        public Object loadInBackground() {
            // Runs on a background thread. The fragment sees the result only through
            // onLoadFinished().
            return fetchResponse();
        }

        RecordingsLoader(Context context, int type, PvrAlbum album, String query, String newName) {
            super(context);
            this.type = type;
            this.album = album;
            this.query = query;
            this.newName = newName;
        }

        /**
         * Ids 1 to 4, and id 0 without a query, dereference album, so those need a non-null album.
         * Id 2 sends the name captured at creation. Unknown ids return null.
         */
        public ApiResponse fetchResponse() {

            switch (type) {
                case 0:     // Normal and search loading
                    if (query != null) {
                        return ApiClient.searchRecordings(query, UiHelper.getDimensionOffset(R.dimen.content_image_max_width), UiHelper.getDimensionOffset(R.dimen.content_image_max_height));
                    } else {
                        return ApiClient.listRecordings(album.getId(), album.getOwnerProfileGuid(), UiHelper.getDimensionOffset(R.dimen.content_image_max_width), UiHelper.getDimensionOffset(R.dimen.content_image_max_height));
                    }
                case 1:     // Delete album
                    return ApiClient.deleteAlbum(album.getId());
                case 2:     // Rename album
                    return ApiClient.updateAlbum(album.getId(), newName);
                case 3:     // ShareAllRecordingInAlbum/true
                    return ApiClient.shareAllRecordingInAlbum(album.getId(), true);
                case 4:     // ShareAllRecordingInAlbum/false
                    return ApiClient.shareAllRecordingInAlbum(album.getId(), false);
                default:
                    return null;
            }
        }
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Clears the flag so a pending update does not start a second load in onResume().
            needsReload = false;
            // Always restarts id 0, which runs the search instead of the album list when a query
            // is set.
            getLoaderManager().restartLoader(0, null, RecordingListFragment.this);
        }
    };

    /**
     * An inner class, so it reads and replaces the fragment's recordings list directly. It is only
     * registered after the adapter exists.
     */
    private class PvrUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts without a recording, including the ones this fragment sends, skip the
            // in-place update and go straight to the reload step.
            if (intent.getSerializableExtra("PvrRecording")!= null) {
                PvrRecording recording = (PvrRecording) intent.getSerializableExtra("PvrRecording");

                for (int i = 0; i < recordings.size(); i++) {
                    // Every entry with a matching id is replaced by the broadcast copy. For
                    // example, if recording 42 sits at index 3, index 3 now holds the new object.
                    // A recording that is not in the list is ignored.
                    if (recordings.get(i).getId()  == recording.getId()) {
                        recordings.set(i, recording);
                    }
                }

                adapter.setRecordings(recordings);
            }

            // Reloads now while isResumed() is true. Otherwise the reload waits for the next onResume().
            if (isResumed()) {
                getLoaderManager().restartLoader(0, null, RecordingListFragment.this);
            }else{
                needsReload = true;
            }
        }
    }
}
