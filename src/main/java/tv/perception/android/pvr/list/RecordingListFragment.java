package tv.perception.android.pvr.list;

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
import androidx.f.a.i;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import org.greenrobot.eventbus.m;

import tv.perception.android.App;
import tv.perception.android.BaseFragment;
import tv.perception.android.data.FeatureFlags;
import tv.perception.android.data.ProfileData;
import tv.perception.android.dialog.AlertDialogs;
import tv.perception.android.dialog.Dialog2;
import tv.perception.android.enums.AlbumType;
import tv.perception.android.enums.Feature;
import tv.perception.android.enums.HomeCategoryType;
import tv.perception.android.events.ListUpdateEvent;
import tv.perception.android.helper.DeviceUtils;
import tv.perception.android.helper.KeyboardHelper;
import tv.perception.android.helper.LayoutUtils;
import tv.perception.android.helper.ToastHelper;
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
import tv.perception.android.restrictions.events.RestrictionEvent;
import tv.perception.clients.mobile.android.R;

/**
 * Shows the recordings of a Pvr album or the results of a recording search.
 */
public class RecordingListFragment extends BaseFragment implements androidx.h.a.a_2.a_3<ApiResponse> {

    /**
     * Also used as the fragment tag in show().
     */
    private static final String TAG = RecordingListFragment.class.getSimpleName();

    private ArrayList<PvrRecording> recordings = new ArrayList<>();
    private RecordingsAdapter adapter;
    private PvrAlbum album;
    private String searchQuery;
    private String newAlbumName;

    /**
     * When true, the list loads on the next G() call. The update receiver sets it while z() is
     * false, and manual refresh clears it.
     */
    private boolean needsReload = true;

    @BindView(R.id.SwipeRefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.absListView)
    ListView listView;
    @BindView(R.id.NoResultText)
    TextView noResultText;

    /**
     * Registered in d() and unregistered in I(), so broadcasts reach it only between those calls.
     */
    private PvrUpdateReceiver updateReceiver = new PvrUpdateReceiver();

    public RecordingListFragment() {
        // Required empty public constructor
    }

    /**
     * Stores only the album. The "query" argument read in a() is left unset, so the fragment opens
     * in album mode, not search mode.
     */
    public static RecordingListFragment newInstance(PvrAlbum pvrAlbum) {
        RecordingListFragment fragment = new RecordingListFragment();

        Bundle args = new Bundle();
        args.putSerializable("tv.perception.android.EXTRA_PVR_ALBUM", pvrAlbum);
        fragment.g(args);

        return fragment;
    }

    public static void show(i fragmentManager, int containerId, PvrAlbum pvrAlbum) {
        fragmentManager.a().b(containerId, newInstance(pvrAlbum), TAG).d();
    }

    /**
     * A null starter starts nothing. The extras must match createIntent() so both ways open the
     * same screen.
     */
    public static void startForResult(androidx.f.a.d_2 fragmentStarter, PvrAlbum pvrAlbum, int requestCode) {
        if (fragmentStarter != null) {
            Intent intent = new Intent(fragmentStarter.p(), RecordingListActivity.class);
            intent.putExtra("tv.perception.android.EXTRA_PVR_ALBUM", pvrAlbum);
            intent.putExtra("class", RecordingListFragment.class.getName());

            Bundle args = new Bundle();
            args.putString("replace_fragment_tag", "replace_fragment_value");
            intent.putExtras(args);

            fragmentStarter.startActivityForResult(intent, requestCode);
        }
    }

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
    public void a(Bundle savedInstanceState) {
        // A non-null searchQuery switches title, menu, empty text and loading into search mode.
        // Otherwise album must be non-null.
        album = (PvrAlbum) l().getSerializable("tv.perception.android.EXTRA_PVR_ALBUM");
        searchQuery = l().getString("query");

        // Reconnect to a loader that still exists
        androidx.h.a.a_2 loaderManager = D();
        // Only id 0, the list load, is reconnected. Delete, rename and share requests (ids 1 to 4)
        // are not picked up again.
        androidx.h.b.b_2<?> loader = loaderManager.b(0);
        if (loader != null) {
            loaderManager.a(0, null, this);
        }

        super.a(savedInstanceState);

        // Paired with the unregister in I(). From here on onRestrictedEvent can run before d() has
        // created the adapter.
        org.greenrobot.eventbus.c_2.a().a(this);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.swipe_refresh_listview, container, false);
        ButterKnife.a(this, view);

        // The width limit is applied before the list is first drawn.
        listView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Remove observer immediately
                if (listView.getViewTreeObserver().isAlive()) {
                    // Removing a listener from an observer that is no longer alive throws, so the
                    // check guards the one-shot removal.
                    listView.getViewTreeObserver().removeOnPreDrawListener(this);
                }

                setupListLayout();
                // Returning false cancels this draw pass, so the first frame already has the
                // limited width.
                return false;
            }
        });

        return view;
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);

        adapter = new RecordingsAdapter(p(), recordings);
        listView.setAdapter(adapter);

        listView.setSelector(android.R.color.transparent);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                RecordingDetailsActivity.start(r(), adapter.getItem(position), null, view);
            }

        });
        // The fragment also sends "update_pvr" after delete, rename and share. Its own receiver
        // therefore reloads the list after each of those actions.
        androidx.i.a.a_2.a(p()).a(updateReceiver, new IntentFilter("update_pvr"));

        // Configure refresh layout
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        swipeRefreshLayout.setColorSchemeResources(R.color.skincolor);
    }

    @Override
    public void e() {
        super.e();
        App.trackScreen(a(R.string.GaPvrRecordings));
    }

    @Override
    public void G() {
        super.G();

        if (needsReload) {
            needsReload = false;
            // Loads at most once per set flag. The flag is cleared before starting so a later G()
            // does not load again.
            D().b(0, null, this);
        }
    }

    @Override
    public void I() {
        // Unregisters from both the event bus and the broadcast before super.I(), matching the
        // registrations in a() and d().
        org.greenrobot.eventbus.c_2.a().b(this);
        androidx.i.a.a_2.a(p()).a(updateReceiver);
        super.I();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The width limit is re-applied once the list has laid out under the new configuration.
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
        LayoutUtils.limitWidth(listView, R.dimen.max_width_pvr, R.dimen.space_list_big);
    }

    @Override
    public void updateContent() {

        // Search mode shows the Search string plus ": " and the query, for example ": news" after
        // it for query "news". The album name is set only on single pane; on other layouts the
        // title is left as is.
        if (searchQuery != null) {
            setTitle(a(R.string.Search) + ": " + searchQuery, null);
        } else if (DeviceUtils.isSinglePane()) {
            setTitle(album.getName(), null);
        }

        // An empty result hides the list and shows the no-result text at half opacity. In search
        // mode that text keeps whatever the layout already holds.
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
        // The result code becomes the loader id, so only 0 to 4 map to a request. Any other value
        // makes fetchResponse return null.
        D().b(resultCode, data, this);
    }

    @Override
    public void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);

        // Clearing first keeps repeated toolbar setup from adding the menu items twice.
        toolbar.getMenu().clear();
        toolbar.a(R.menu.options_pvr_recordings);
    }

    @Override
    public void prepareMenu(Menu menu) {
        super.prepareMenu(menu);

        // With neither a query nor an album, no item is removed.
        if (searchQuery != null) {
            // Pvr search
            menu.removeItem(R.id.option_delete_album);
            menu.removeItem(R.id.option_rename);
            menu.removeItem(R.id.option_share_all);
            menu.removeItem(R.id.option_share_none);
        } else if (album != null) {

            // Ownership compares the album's owner guid with the current profile id as a string,
            // for example guid "42" for profile 42.
            if ((!album.getOwnerProfileGuid().equals(String.valueOf(ProfileData.getProfileId())) && FeatureFlags.isEnabled(Feature.PROFILES)) || album.getType() == AlbumType.PROFILE) {
                //profile or not owner
                menu.removeItem(R.id.option_delete_album);
                menu.removeItem(R.id.option_rename);
            } else if (album.getType() == AlbumType.ALBUM_PERIODIC || album.getType() == AlbumType.ALL || album.getType() == AlbumType.RECENT) {
                //not editable
                menu.removeItem(R.id.option_delete_album);
                menu.removeItem(R.id.option_rename);
            }

            // Uses the count written back after each successful load, so an album that loaded 0
            // recordings hides both share items.
            if (album.getTotalRecordings() == 0 || !album.getOwnerProfileGuid().equals(String.valueOf(ProfileData.getProfileId())) || !FeatureFlags.isEnabled(Feature.PROFILES)) {
                //hide when there are no recordings, the album is not owned or profiles are disabled
                menu.removeItem(R.id.option_share_all);
                menu.removeItem(R.id.option_share_none);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete and rename ask for confirmation first. Share on and share off start their request
        // at once.
        if (item.getItemId() == R.id.option_delete_album) {
            performAction(1, album);
            return true;
        } else if (item.getItemId() == R.id.option_rename) {
            performAction(2, album);
            return true;
        } else if (item.getItemId() == R.id.option_share_all) {
            D().b(3, null, this);
            return true;
        } else if (item.getItemId() == R.id.option_share_none) {
            D().b(4, null, this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Action numbers match the loader types in fetchResponse. Values other than 1 and 2 show no
     * dialog.
     */
    private void performAction(final int action, PvrAlbum pvrAlbum) {
        String tag = null;
        Dialog2 dialog = null;
        switch (action) {
            case 1:     // Delete album
                dialog = AlbumDeleteDialog.newInstance(pvrAlbum, new AlbumDeleteDialog.DeleteListener() {
                    @Override
                    public void onDeleteConfirmed(PvrAlbum pvrAlbum) {
                        D().b(action, null, RecordingListFragment.this);
                    }
                });
                tag = AlbumDeleteDialog.TAG;
                break;
            case 2:     // Rename album
                dialog = AlbumRenameDialog.newInstance(pvrAlbum, new AlbumRenameDialog.RenameListener() {
                    @Override
                    public void onRenameConfirmed(String newName) {
                        // Must be set before the loader starts, because the loader copies
                        // newAlbumName when it is created.
                        newAlbumName = newName;
                        D().b(action, null, RecordingListFragment.this);
                    }
                });
                tag = AlbumRenameDialog.TAG;
                break;
        }

        if (dialog != null) {
            dialog.a(t(), tag);
        }
    }

    @Override
    public androidx.h.b.b_2<ApiResponse> a(int id, Bundle args) {
        // The view fields are null after unbind, so both refresh toggles check first.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }

        // The loader takes a copy of album, query and name at this point. Later changes to the
        // fields do not reach a running request.
        androidx.h.b.b_2<ApiResponse> loader = new RecordingsLoader(p(), id, album, searchQuery, newAlbumName);
        loader.m();

        return loader;
    }

    @Override
    public void a(androidx.h.b.b_2<ApiResponse> loader, final ApiResponse response) {
        switch (loader.h()) {
            case 0:
                if (response.getErrorType() == 0) {
                    // The cast assumes both the search call and the list call return a
                    // PvrRecordingsResponse.
                    PvrRecordingsResponse recordingsResponse = (PvrRecordingsResponse) response;

                    // A missing list becomes empty, so updateContent shows the no-result text
                    // instead of failing.
                    if (recordingsResponse.getRecordings() != null) {
                        recordings = recordingsResponse.getRecordings();
                    } else {
                        recordings = new ArrayList<>();
                    }

                    if (album != null) {
                        // The count written here drives the share items in prepareMenu.
                        album.setTotalRecordings(recordings.size());

                        // With two panes the hosting activity is updated directly. On single pane
                        // the album travels back as the result, and each successful load replaces
                        // the previous one.
                        if (!DeviceUtils.isSinglePane()) {
                            if (w() instanceof PvrAlbumActivity) {
                                ((PvrAlbumActivity)w()).updateAlbum(album);
                            }
                        } else {
                            // Hand the updated album back to the calling activity
                            Intent intent = new Intent();
                            intent.putExtra("tv.perception.android.EXTRA_PVR_ALBUM", album);
                            r().setResult(Activity.RESULT_OK, intent);
                        }
                    }

                    updateContent();
                } else {
                    // Show the error on the next pass of the message loop
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialogs.showAlert(t(), RecordingListFragment.this, response);
                        }
                    });
                }
                break;
            case 1:
                if (response.getErrorType() == 0) {
                    ToastHelper.INSTANCE.show(App.getContext(), R.string.AlbumDeletedMessage, 0);
                    // Single pane closes the screen. Otherwise the host is told with false, if it
                    // listens for album removal.
                    if (DeviceUtils.isSinglePane()) {
                        r().finish();
                    } else {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (w() instanceof OnAlbumDeletedListener) {
                                    ((OnAlbumDeletedListener)w()).onAlbumRemoved(false);
                                }
                            }
                        });
                    }
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialogs.showAlert(t(), RecordingListFragment.this, response);
                        }
                    });
                }

                // Sent on both success and failure. It also reaches this fragment's own receiver
                // and reloads the list.
                androidx.i.a.a_2.a(p()).a(new Intent("update_pvr"));
                org.greenrobot.eventbus.c_2.a().d(new ListUpdateEvent(HomeCategoryType.RECENT_RECORDINGS.toString(), RecordingListFragment.class.getSimpleName()));
                break;
            case 2:
                if (response.getErrorType() == 0) {
                    ToastHelper.INSTANCE.show(App.getContext(), R.string.AlbumRenamedMessage, 0);
                    // The local name changes only on success, using the name kept from the rename
                    // dialog.
                    album.setName(newAlbumName);
                    updateContent();
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialogs.showAlert(t(), RecordingListFragment.this, response);
                        }
                    });
                }

                androidx.i.a.a_2.a(p()).a(new Intent("update_pvr"));
                org.greenrobot.eventbus.c_2.a().d(new ListUpdateEvent(HomeCategoryType.RECENT_RECORDINGS.toString(), RecordingListFragment.class.getSimpleName()));
                break;
            case 3:
                if (response.getErrorType() == 0) {
                    ToastHelper.INSTANCE.show(App.getContext(), R.string.SharingOnDescriptionPeriodic, 0);
                    // Mark all recordings in the adapter as shared.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        adapter.getItem(i).setShared(true);
                    }
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialogs.showAlert(t(), RecordingListFragment.this, response);
                        }
                    });
                }

                androidx.i.a.a_2.a(p()).a(new Intent("update_pvr"));
                org.greenrobot.eventbus.c_2.a().d(new ListUpdateEvent(HomeCategoryType.RECENT_RECORDINGS.toString(), RecordingListFragment.class.getSimpleName()));
                break;
            case 4:
                if (response.getErrorType() == 0) {
                    ToastHelper.INSTANCE.show(App.getContext(), R.string.SharingOffDescriptionPeriodic, 0);
                    // Mark all recordings in the adapter as not shared.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        adapter.getItem(i).setShared(false);
                    }
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialogs.showAlert(t(), RecordingListFragment.this, response);
                        }
                    });
                }

                androidx.i.a.a_2.a(p()).a(new Intent("update_pvr"));
                org.greenrobot.eventbus.c_2.a().d(new ListUpdateEvent(HomeCategoryType.RECENT_RECORDINGS.toString(), RecordingListFragment.class.getSimpleName()));
                break;
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        D().a(loader.h());
    }

    @m
    public void onRestrictedEvent(RestrictionEvent event){
        // Events can arrive after registration in a() but before d() creates the adapter, hence
        // the null check.
        if(event != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void a(androidx.h.b.b_2<ApiResponse> loader) {
    }

    /**
     * Static, so it keeps no reference to the fragment. Everything it needs is passed in through
     * the constructor.
     */
    private static class RecordingsLoader extends androidx.h.b.a_2 {

        private int type;

        private PvrAlbum album;
        private String query;
        private String newName;

        @Override
        public Object d() {
            return fetchResponse();
        }

        RecordingsLoader(Context context, int type, PvrAlbum album, String query, String newName) {
            super(context);
            this.type = type;
            this.album = album;
            this.query = query;
            this.newName = newName;
        }

        public ApiResponse fetchResponse() {

            // Every type except a search load needs a non-null album.
            switch (type) {
                case 0:     // Normal and search loading
                    if (query != null) {
                        return ApiClient.searchRecordings(query, KeyboardHelper.getPixelSize(R.dimen.content_image_max_width), KeyboardHelper.getPixelSize(R.dimen.content_image_max_height));
                    } else {
                        return ApiClient.listRecordings(album.getId(), album.getOwnerProfileGuid(), KeyboardHelper.getPixelSize(R.dimen.content_image_max_width), KeyboardHelper.getPixelSize(R.dimen.content_image_max_height));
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

    private SwipeRefreshLayout.b_2 refreshListener = new SwipeRefreshLayout.b_2() {
        @Override
        public void s_() {
            // Clears the flag so a pending update does not start a second load in G().
            needsReload = false;
            D().b(0, null, RecordingListFragment.this);
        }
    };

    private class PvrUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Every entry with the same id is replaced by the broadcast recording before the
            // reload below.
            if (intent.getSerializableExtra("PvrRecording")!= null) {
                PvrRecording recording = (PvrRecording) intent.getSerializableExtra("PvrRecording");

                for (int i = 0; i < recordings.size(); i++) {
                    if (recordings.get(i).getId()  == recording.getId()) {
                        recordings.set(i, recording);
                    }
                }

                adapter.setRecordings(recordings);
            }

            // Reloads now while z() is true. Otherwise the reload waits for the next G().
            if (z()) {
                D().b(0, null, RecordingListFragment.this);
            }else{
                needsReload = true;
            }
        }
    }
}
