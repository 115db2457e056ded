/*
 * Shows the user's favorite TV or radio channels in a grid, depending on the ChannelType passed to
 * newInstance. Loading goes through onCommand, which cancels any running LoadFavoritesTask and
 * starts a new one. The task re-initialises the session on a pull refresh, then fetches EPG data
 * for favorite TV channels or the radio channel list; on success it calls refreshScreen, which
 * rebuilds the list from the channel registries and EPG cache and hands it to FavoritesAdapter.
 * The needsInitialLoad flag decides whether onResume reloads from the network or only redraws. It
 * is set in onCreate, in onViewCreated and by favorite-change broadcasts.
 */
package app.favorites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.async.AsyncTask;
import app.dialog.ChannelListAdapter;
import app.dialog.ListPickerDialog;
import app.dialog.MessageDialogFragment;
import app.home.BaseFragment;
import app.model3.ChannelGroup;
import app.model3.Feature;
import app.session.ChannelRegistry;
import app.session.ChannelRegistry2;
import app.session.EpgCache;
import app.session.SessionConfig;
import app.ui.binding.FavoritesGridviewBinding;
import app.util2.UiHelper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import tv.perception.android.App;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.ApiStreamPlay;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.model.EpgPosition;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.player.PlayerController;
import tv.perception.android.views.FormattedTextView;
import tv.perception.clients.mobile.android.R;

public class FavoritesFragment extends BaseFragment implements
        ListPickerDialog.ItemSelectListener{

    private GridView gridView;
    private FavoritesAdapter adapter;
    /**
     * Cleared only after a successful load, so onResume keeps reloading until one succeeds.
     */
    private boolean needsInitialLoad;
    /**
     * Keeps the empty-state view hidden while the list is empty only because nothing has loaded
     * yet.
     */
    private boolean hasLoaded;
    /**
     * Kept so that a new onCommand can cancel an unfinished load before starting another.
     */
    private LoadFavoritesTask loadTask;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Stays null when the arguments carry no type; refreshScreen then builds an empty list and the
     * task fetches nothing beyond the optional session response.
     */
    private ChannelType type;

    public static FavoritesFragment newInstance(ChannelType type) {
        FavoritesFragment fragment = new FavoritesFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read back in onCreate.
        bundle.putSerializable("extra_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A relay receiver which listens locally to event the favorites have been
     * modified
     */
    private class FavoritesReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either extra marks the favorites as changed, so the next onResume reloads from the
            // server. While the fragment is resumed, the grid is also rebuilt right away from
            // local data.
            if (intent.getExtras().getBoolean("is_vod_content_favorited")
                    || intent.getExtras().getBoolean("EXTRA_FAVORITED")) {
                needsInitialLoad = true;
            }

            if (isResumed()) {
                refreshScreen();
            }
        }
    }

    private final FavoritesReceiver favoritesReceiver = new FavoritesReceiver();
    /**
     * Pull-to-refresh goes through refreshFavorites, which flags the load as a pull refresh.
     */
    private final SwipeRefreshLayout.OnRefreshListener refreshListener =
            this::refreshFavorites;

    private void showNoFavoritesView(Context context, View view) {
        if (view != null) {
            // The empty-state view is added to the parent of the fragment root, next to the grid
            // rather than inside it. removeNoFavoritesView looks it up in that same parent.
            ViewGroup parent = ((ViewGroup) view.getParent());
            View noFavoritesView =
                    parent.findViewById(R.id.no_favorites_layout);

            // If the view is already added, don't add it again
            if (noFavoritesView != null) {
                return;
            }

            noFavoritesView = LayoutInflater.from(context).inflate(
                    R.layout.no_favorites_layout, null);
            fillNoFavoritesText(noFavoritesView);
            // Appended as the parent's last child.
            parent.addView(noFavoritesView);
        }
    }

    private void refreshFavorites() {
        // Records the refresh event under the TV label for TV and under the radio label for any
        // other type, including null.
        if(type == ChannelType.TV){
            App.sendRefreshEvent(R.string.GaActionRefreshTvChannelFavorites);
        } else {
            App.sendRefreshEvent(R.string.GaActionRefreshRadioChannelFavorites);
        }

        Bundle commandBundle = new Bundle();
        // This flag makes LoadFavoritesTask re-initialise the session through ApiClient.initialize
        // before fetching.
        commandBundle.putBoolean("tv.perception.android.EXTRA_PULL_REFRESH", true);

        // Reload the fragment content
        onCommand(0, commandBundle);
    }

    private void removeNoFavoritesView(View view) {
        if (view != null && view.getParent() != null) {
            ViewGroup parent = ((ViewGroup) view.getParent());
            View noFavoritesView =
                    parent.findViewById(R.id.no_favorites_layout);
            if (noFavoritesView != null) {
                parent.removeView(noFavoritesView);
            }
        }
    }

    private void fillNoFavoritesText(View view) {
        FormattedTextView noFavorites = view.findViewById(R.id.no_favorites_text);
        String noFavoritesText = requireContext().getString(R.string.NoFavorites);
        String hint = null;
        if (SessionConfig.hasFeature(Feature.TV)) {
            hint = requireContext().getString(R.string.FavoritesAddOption);
        }
        // With the TV feature, the text is the no-favorites message, a blank line and then the add
        // hint; without it, only the message is shown.
        noFavorites.setText(noFavoritesText + (hint == null ? "" : "\n\n" + hint));
        noFavorites.wrapLines();
    }

    private void onFavoriteClicked(AdapterView adapterView, final View view, int position, long id) {
        Object item = adapter.getItem(position);
        // TV favorites are held as Epg entries (see refreshScreen), so tapping one opens that
        // channel's EPG instead of starting playback.
        if (item instanceof Epg) {
            // Open the EPG fragment for this channel
            EpgViewerFragment.Companion.openChannelEpg(
                    requireActivity().getSupportFragmentManager(),
                    R.id.content_frame,
                    ((Epg) item).getChannelId(), 0, null, null);

        } else if (item instanceof Channel) {
            Channel channel = (Channel)item;

            boolean playable = channel.isPlayable();
            if(playable){
                // Current playback is stopped before the radio channel opens fullscreen.
                PlayerController.getInstance().stopAndReleaseKeepState();

                PlayerController.getInstance().openRadioChannel(requireActivity(), channel.getId(),
                        false, false,
                        PlayerController.OpenMode.FULLSCREEN);
            } else {
                ApiStreamPlay streamPlay = channel.getStreamPlay();
                // An error message supplied on the channel's stream is preferred; otherwise a
                // generic live-radio-unavailable message is shown.
                if(streamPlay != null && !TextUtils.isEmpty(streamPlay.getErrorMessage())){
                    MessageDialogFragment.showDialogWithTitle(getChildFragmentManager(),
                            8,
                            getString(R.string.Sorry), streamPlay.getErrorMessage());
                } else {
                    MessageDialogFragment.showDialogWithTitle(getChildFragmentManager(),
                            8,
                            getString(R.string.Oops),
                            getString(R.string.CurrentlyUnavailableLiveRadio));
                }
            }
        }
    }

    public void showChannelPicker(FragmentManager fragmentManager) {

        ArrayList<Object> channels = new ArrayList<>();
        // TV channels are copied one by one from ChannelRegistry2 by index, and radio channels
        // come from ChannelRegistry's clones; any other type leaves the list empty. Picks in the
        // dialog reach onItemSelected below, which does nothing.
        if (type == ChannelType.TV){
            for (int i = 0; i < ChannelRegistry2.getChannelCount(); i += 1) {
                channels.add(ChannelRegistry2.getChannelAt(i));
            }
        } else if(type == ChannelType.RADIO){
            channels.addAll(ChannelRegistry.getChannelClones());
        }

        // Show the popup dialog
        ListPickerDialog dialog = ListPickerDialog.newInstance(
                getString(R.string.SelectFavorites),
                type == ChannelType.TV ?
                ChannelListAdapter.ListType.FAVORITES_TV_LIST:
                        ChannelListAdapter.ListType.FAVORITES_RADIO_LIST,
                channels, -1, this);

        // The tag is the TV list name for both channel types.
        dialog.show(fragmentManager,
                ChannelListAdapter.ListType.FAVORITES_TV_LIST.toString());
    }

    @Override
    public void onItemSelected(Object item, int position) {

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // When the fragment is not resumed, returns false so the menu event is not consumed here.
        if (!isResumed()) {
            return false;
        }

        AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (item.getItemId() == R.id.option_delete_favorite) {

            // Channel or EPG
            Object o = adapter.getItem(info.position);
            // An Epg item stands for a TV favorite and is cleared in ChannelRegistry2 by its
            // channel id; a Channel is a radio favorite and is cleared in ChannelRegistry. The
            // grid is then rebuilt locally, without a network load.
            if (o instanceof Epg) {
                ChannelRegistry2.setChannelFavorite(((Epg) o).getChannelId(), false);
            } else if (o instanceof Channel) {
                ChannelRegistry.setFavorite(((Channel) o).getId(), false);
            }

            refreshScreen();
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the favorites on the next resume
        this.needsInitialLoad = true;

        setHasOptionsMenu(false);

        if(getArguments() != null){
            if(getArguments().containsKey("extra_type")){
                // If the key is missing, type stays null.
                type = (ChannelType) getArguments().getSerializable("extra_type");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        FavoritesGridviewBinding binding = FavoritesGridviewBinding.inflate(inflater, container, false);
        FrameLayout root = binding.getRoot();

        swipeRefresh = binding.swipeRefresh;
        gridView = binding.gridView;

        swipeRefresh.setOnRefreshListener(refreshListener);
        UiHelper.styleSwipeRefresh(swipeRefresh);

        // Registering the grid lets long presses open the context_favorites menu inflated in
        // onCreateContextMenu.
        registerForContextMenu(gridView);

        return root;
    }

    @Override
    public void onDestroy() {
        // Unregister from local broadcast receiver
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(favoritesReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The empty-state view sits in the container outside the fragment root, so it has to be
        // removed explicitly before the view is torn down.
        removeNoFavoritesView(getView());
        super.onDestroyView();
    }

    @Override
    public void refreshScreen() {

        // Returns early when the fragment is detached, because requireContext and getView are
        // needed below.
        if(!isAdded()){
            return;
        }

        setTitleResources(R.string.Favorites, 0);

        // Build the channel / EPG list of favorites
        ArrayList<Object> list = new ArrayList<>();

        if(type == ChannelType.TV) {

            // For each favorite TV channel id, the cached EPG entry airing now is used; when none
            // is cached, a placeholder Epg built from the id and zeros keeps the channel in the
            // grid.
            for (Integer id : ChannelRegistry2.getFavoriteChannelIds()) {
                Epg epg = EpgCache.getEpgAt(id, System.currentTimeMillis());
                if (epg == null) {
                    epg = new Epg(0, id.intValue(), 0L, 0L);
                }
                list.add(epg);
            }

        } else if(type == ChannelType.RADIO) {
            for (Integer id : ChannelRegistry.getFavoriteChannelIds()) {
                // Radio ids with no matching channel are dropped.
                Channel channel = ChannelRegistry.findChannel(id);
                if (channel != null) {
                    list.add(channel);
                }
            }
        }

        // Before the first successful load, an empty list leaves the empty-state view off. After
        // that load, zero favorites show it.
        if (list.size() == 0 && hasLoaded) {
            showNoFavoritesView(requireContext(), getView());
        } else {
            removeNoFavoritesView(getView());
        }

        // The column layout is recomputed on every refresh so that size changes are picked up
        // before the new list is set.
        adapter.applyGridLayout(requireContext(), gridView);
        adapter.setItems(list);
    }

    @Override
    public void onCommand(int id, Bundle extras) {

        // A load that is still running is cancelled before a new one starts, so only one task is
        // active at a time.
        if (loadTask != null && loadTask.isActive()) {
            loadTask.cancel();
        }

        // Null extras, as passed from onResume, mean a plain load with no session
        // re-initialisation.
        boolean refresh = extras != null && extras.getBoolean("tv.perception.android.EXTRA_PULL_REFRESH", false);

        loadTask = new LoadFavoritesTask(this, refresh);
        loadTask.execute(getLifecycleScope());
    }

    @Override
    public void onResume() {
        super.onResume();

        // A pending load fetches from the network; otherwise the grid is rebuilt only from locally
        // cached data.
        if (needsInitialLoad) {
            onCommand(0,null);
        } else {
            refreshScreen();
        }
    }

    /*
     * This class will attempt to refresh the channel list, reload the EPG data
     * if required and then show the user their favorite channels.
     */
    private static class LoadFavoritesTask extends
            AsyncTask<Void, ApiResponse> {

        /**
         * Held weakly so that a running task does not keep a finished fragment alive; each
         * callback checks for null.
         */
        private final WeakReference<FavoritesFragment> fragmentRef;
        private final boolean refresh;
        private final ChannelType type;

        public LoadFavoritesTask(FavoritesFragment fragment, boolean refresh) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.refresh = refresh;
            // The type is copied when the task is created, so the background work never reads the
            // fragment.
            this.type = fragment.type;
        }

        private FavoritesFragment getFragment() {
            return fragmentRef != null ? fragmentRef.get() : null;
        }

        @Override
        public ApiResponse doInBackground(Void... params) {

            ApiResponse response = null;

            if(refresh){
                response = ApiClient.initialize(
                        SessionConfig.hasFeature(Feature.LOGIN),
                        true, true);
            }

            // The fetch goes ahead when no re-initialisation ran or when it reported error type 0.
            // Otherwise the initialize response is returned so that onPostExecute shows its error;
            // for example, a pull refresh with a failing login shows an error dialog and skips the
            // EPG request. For TV, only the favorite channel ids at the current time are
            // requested.
            if (response == null || response.getErrorType() == 0) {
                if(type == ChannelType.TV) {
                    // Make sure the EPG data is up to date
                    // Only retrieve the channels which the user has set as favorite
                    return ApiClient.getEpg(
                            EpgPosition.get(ChannelRegistry2.getFavoriteChannelIds(),
                                    System.currentTimeMillis()), 0);
                } else if(type == ChannelType.RADIO){
                    return ApiClient.getAllChannels(ChannelGroup.RADIO, 0L);
                }
            }
            return response;
        }

        @Override
        public void onPostExecute(ApiResponse response) {
            FavoritesFragment fragment = getFragment();
            if (fragment != null) {
                // The refresh spinner is stopped whatever the result.
                if (fragment.swipeRefresh != null) {
                    fragment.swipeRefresh.setRefreshing(false);
                }

                // A null response, which happens with a null type and no refresh, leaves every
                // flag as it was, so needsInitialLoad stays set.
                if(response != null) {
                    if (response.getErrorType() != 0) {

                        // Show message for API error
                        MessageDialogFragment.showApiErrorForFragment(
                                fragment.getParentFragmentManager(),
                                fragment,
                                response);
                    } else {
                        // Only success clears the pending load and enables the empty-state view.
                        fragment.needsInitialLoad = false;
                        fragment.hasLoaded = true;
                        fragment.refreshScreen();
                    }
                }
            }
        }

        @Override
        public void onPreExecute() {
            if (getFragment() != null) {
                // The spinner is shown for every load, not only for pull refreshes.
                getFragment().swipeRefresh.setRefreshing(true);
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        requireActivity().getMenuInflater().inflate(R.menu.context_favorites, menu);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recreate the adapter and update the grid view so the number of
        // columns matches the new configuration.
        super.onConfigurationChanged(newConfig);

        // The work is deferred to the next pre-draw, when the new configuration's dimensions are
        // in place. A fresh adapter is then installed, and refreshScreen recomputes the columns.
        gridView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {

                        // The listener removes itself so that it runs once per change. isAlive is
                        // checked first because a dead ViewTreeObserver throws when it is used.
                        if (gridView.getViewTreeObserver().isAlive()) {
                            gridView.getViewTreeObserver().removeOnPreDrawListener(this);
                        }

                        adapter = new FavoritesAdapter();

                        gridView.setAdapter(adapter);
                        refreshScreen();

                        return true;
                    }
                });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // A new adapter is created for each view, since the GridView is recreated together with
        // the view.
        adapter = new FavoritesAdapter();

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, itemView, position, id) -> onFavoriteClicked(parent, itemView, position, id));

        // Register with the broadcast receiver for updates to the favorites
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_channel_favorites");
        // Changes to favorites arrive as local "update_channel_favorites" broadcasts.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(favoritesReceiver, filter);

        // A new view resets both flags, so onResume reloads and the empty-state view waits for
        // that load.
        hasLoaded = false;
        needsInitialLoad = true;
    }
}
