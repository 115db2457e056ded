/*
 * Shows the TV or radio channels of one category, chosen by a tag string and a numeric id, in a
 * swipe-to-refresh list. onViewCreated reads the tag, id and type from saved state or arguments,
 * builds the adapter once and calls loadChannels. loadChannels turns registry ids into Channel
 * objects, hands them to the adapter and toggles the empty-state view. Pull to refresh goes to the
 * parent fragment when it implements ChannelRefreshListener and the network is up; otherwise
 * ChannelLoadTask fetches channels in the background and then reloads. Favorites change through
 * the context menu, and a local broadcast, listened to between onResume and onPause, keeps the
 * list in step.
 */
package app.channels;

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
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.async.AsyncTask;
import app.dialog.MessageDialogFragment;
import app.home.BaseFragment;
import app.home.HomeActivity;
import app.model3.ChannelGroup;
import app.model3.Feature;
import app.model3.NavigationTab;
import app.session.ChannelRegistry;
import app.session.SessionConfig;
import app.session.ChannelRegistry2;
import app.ui.binding.SwipeListBinding;
import app.util2.DeviceUtils;
import app.util2.UiHelper;
import app.util2.ViewPaddingHelper;

import tv.perception.android.App;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.ApiStreamPlay;
import tv.perception.android.model.Category;
import tv.perception.android.model.Channel;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerController;
import tv.perception.clients.mobile.android.R;

public class ChannelListFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "t";

    /**
     * Category selector string such as EXTRA_CATEGORY_ALL or EXTRA_CATEGORY_GENRES. For genre and
     * language categories, categoryId picks the entry.
     */
    private String categoryTag;
    private int categoryId;
    private ChannelGroup categoryType;
    private ListView listView;
    private ChannelListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set in onAttach only when the parent fragment implements the interface, and cleared in
     * onDetach.
     */
    private ChannelRefreshListener listener;
    private final FavoritesReceiver favoritesReceiver = new FavoritesReceiver();
    private View emptyView;

    /**
     * Implemented by a parent fragment that can refresh the data itself. It receives this
     * fragment's refresh layout.
     */
    public interface ChannelRefreshListener {

        void refresh(SwipeRefreshLayout layout);
    }

    /**
     * Starts from newInstance so the type is always set, then adds the tag and id to the same
     * arguments bundle that onViewCreated reads.
     */
    public static ChannelListFragment newInstanceWithSelection(String tag, int categoryId, ChannelGroup categoryType) {
        ChannelListFragment fragment = newInstance(categoryType);
        Bundle bundle = fragment.requireArguments();
        bundle.putString("EXTRA_CATEGORY_SELECTED_TAG", tag);
        bundle.putInt("EXTRA_CATEGORY_SELECTED_ID", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores the type by its enum name, which onViewCreated turns back with valueOf. With no tag
     * in the arguments, onViewCreated falls back to EXTRA_CATEGORY_ALL.
     */
    public static ChannelListFragment newInstance(ChannelGroup categoryType) {
        ChannelListFragment fragment = new ChannelListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_CATEGORY_TYPE", categoryType.name());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Centres the content with padding limited by max_width_settings, then redraws the rows so
     * they follow the new width.
     */
    private void applyMaxWidth(View view) {
        ViewPaddingHelper.applyCenteredPadding(view, R.dimen.max_width_settings, 0);
        adapter.notifyDataSetChanged();
    }

    /**
     * Called only on tablets. Titles come from string resources, from fixed text, or from the
     * genre or language found by categoryId.
     */
    private void updateTitle() {
        String title;
        if (categoryTag.equals("EXTRA_CATEGORY_ALL")) {
            title = getString(categoryType == ChannelGroup.TV ? R.string.AllTVChannels : R.string.AllRadioChannels);
        } else if (categoryTag.equals("EXTRA_CATEGORY_PLAYABLE") && ChannelRegistry2.hasPlayableChannels()) {
            title = getString(R.string.PlayableChannels);
        } else if (categoryTag.equals("EXTRA_CATEGORY_FAVORITES")) {
            title = getString(R.string.Favorites);
        } else if (categoryTag.equals("EXTRA_CATEGORY_HD")) {
            title = "HD";
        } else if (categoryTag.equals("EXTRA_CATEGORY_4K")) {
            title = "4K";
        } else if (categoryTag.equals("EXTRA_CATEGORY_PLTV")) {
            title = getString(R.string.PltvTitle);
        } else if (categoryTag.equals("EXTRA_CATEGORY_PVR")) {
            title = getString(R.string.Pvr);
        } else if (categoryTag.equals("EXTRA_CATEGORY_GENRES")) {
            Category category = ChannelRegistry2.findGenreById(categoryId);
            title = category != null ? category.getName() : "";
        } else {
            Category category = ChannelRegistry2.findLanguageById(categoryId);
            title = category != null ? category.getName() : "";
        }

        setTitleAndSubtitle(title, null);
    }

    private void loadFavorites() {
        loadChannels("EXTRA_CATEGORY_FAVORITES", 0);
    }

    /**
     * Uses its arguments rather than the fields, so loadFavorites can show favorites without
     * changing categoryTag. TV ids come from ChannelRegistry2 and radio ids from ChannelRegistry,
     * kept in registry order.
     */
    public void loadChannels(String categoryTag, int categoryId) {
        ArrayList<Channel> channelsSorted = new ArrayList<>();
        if (categoryType == ChannelGroup.TV) {
            List<Integer> ids;
            ids = new ArrayList<>(ChannelRegistry2.getChannelIdsForCategory(categoryTag, categoryId));
            for (int i = 0; i < ids.size(); i++) {
                channelsSorted.add(ChannelRegistry2.getChannel(ids.get(i)));
            }
        } else {
            List<Integer> ids;
            ids = new ArrayList<>(ChannelRegistry.getChannelIdsForFilter(categoryTag, categoryId));
            for (int i = 0; i < ids.size(); i++) {
                channelsSorted.add(ChannelRegistry.getChannelOrEmpty(ids.get(i)));
            }

        }
        // An empty result shows the no-result text at half opacity; otherwise that text is hidden.
        // The adapter is updated either way, so an empty result clears the old rows.
        if (channelsSorted.size() == 0) {
            emptyView.setAlpha(0.5f);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.replaceChannels(channelsSorted);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener can only be a parent fragment; the host activity is never used.
        if (getParentFragment() != null && getParentFragment() instanceof ChannelRefreshListener) {
            listener = (ChannelRefreshListener) getParentFragment();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Menu positions include list headers, so subtracting the header count gives the adapter
        // index.
        int pos = info.position - listView.getHeaderViewsCount();
        Channel channel = adapter.getItem(pos);
        if (channel != null) {
            // TV channels update ChannelRegistry2 and radio channels update ChannelRegistry, the
            // same source loadChannels reads for that type.
            if (item.getItemId() == R.id.option_add) {
                if (categoryType == ChannelGroup.TV) {
                    ChannelRegistry2.setChannelFavorite(channel.getId(), true);
                } else {
                    ChannelRegistry.setFavorite(channel.getId(), true);
                }
                return true;
            } else if (item.getItemId() == R.id.option_delete_favorite) {
                if (categoryType == ChannelGroup.TV) {
                    ChannelRegistry2.setChannelFavorite(channel.getId(), false);
                } else {
                    ChannelRegistry.setFavorite(channel.getId(), false);
                }
                // Adding a favorite leaves the list as it is. Removing one reloads the current
                // category so the channel disappears from the favorites list.
                loadChannels(categoryTag, categoryId);
                return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        SwipeListBinding binding = SwipeListBinding.inflate(inflater, container, false);
        final View root = binding.getRoot();
        refreshLayout = binding.swipeRefresh;
        listView = binding.listView;
        emptyView = binding.noResultText;

        // Runs once, before the first draw, when the list already has its size. It removes itself,
        // applies the width padding and returns false, which cancels that draw so the padded
        // layout is drawn on the next frame.
        root.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // removeOnPreDrawListener throws on an observer that is no longer alive, so that
                // is checked first.
                if (root.getViewTreeObserver().isAlive()) {
                    root.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                applyMaxWidth(listView);

                return false;
            }
        });

        return root;
    }

    @Override
    public boolean isRootScreen() {
        // Casts the activity to HomeActivity, so this fragment must be hosted there.
        return ((HomeActivity) requireActivity()).bottomNavigation.isSelected(NavigationTab.CHANNELS);
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        // Logs an analytics refresh event, then takes the same path as a command.
        App.sendRefreshEvent(R.string.GaActionRefreshTvChannelList);
        onCommand(0, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Balances the registration in onResume, so favorites broadcasts are not handled while the
        // fragment is paused.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(favoritesReceiver);

    }

    /* Lets the parent refresh when it can, otherwise reloads the channels here */
    @Override
    public void onCommand(int command, Bundle arguments) {
        // Without a network connection the parent is skipped even when present, and the local task
        // reloads instead. The command number and arguments are not read.
        if (listener == null || !DeviceUtils.isNetworkAvailable(requireContext())) {
            new ChannelLoadTask(this).execute();
        } else {
            listener.refresh(refreshLayout);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        App.trackScreenName(getString(R.string.GaChannels));
        // On tablets, a favorites category is reloaded through loadFavorites each time the
        // fragment resumes. Radio categories are always reloaded here.
        if (DeviceUtils.isTablet(requireContext()) && "EXTRA_CATEGORY_FAVORITES".equals(categoryTag)) {
            loadFavorites();
        }
        if (categoryType == ChannelGroup.RADIO) {
            loadChannels(categoryTag, categoryId);
        }
        // Listens for the update_channel_favorites action until onPause.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_channel_favorites");
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(favoritesReceiver, intentFilter);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The one-shot layout listener waits for the layout under the new configuration before
        // reapplying the width padding.
        requireView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                requireView().removeOnLayoutChangeListener(this);
                applyMaxWidth(listView);
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        requireActivity().getMenuInflater().inflate(R.menu.context_channels, menu);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int pos = info.position - listView.getHeaderViewsCount();
        Channel channel = adapter.getItem(pos);
        if (channel != null) {
            if (channel.isFavorite()) {
                menu.removeItem(R.id.option_add);
            } else {
                menu.removeItem(R.id.option_delete_favorite);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        pos = pos - listView.getHeaderViewsCount();
        Channel channel = adapter.getItem(pos);
        if (channel != null) {
            if (categoryType == ChannelGroup.TV) {
                EpgViewerFragment.Companion.openChannelEpg(requireActivity().getSupportFragmentManager(), R.id.content_frame, channel.getId(), 0, null, null);
            } else {
                if (channel.isPlayable()) {
                    // Current playback is stopped and released before the radio channel opens
                    // fullscreen.
                    PlayerController.getInstance().stopAndReleaseKeepState();
                    PlayerController.getInstance().openRadioChannel(requireActivity(), channel.getId(), false, false, PlayerController.OpenMode.FULLSCREEN);
                } else {
                    ApiStreamPlay requestResult = channel.getStreamPlay();
                    if (requestResult != null && !TextUtils.isEmpty(requestResult.getErrorMessage())) {
                        MessageDialogFragment.showDialogWithTitle(getChildFragmentManager(), 8, getString(R.string.Sorry), requestResult.getErrorMessage());
                    } else {
                        MessageDialogFragment.showDialogWithTitle(getChildFragmentManager(), 8, getString(R.string.Oops), getString(R.string.CurrentlyUnavailableLiveRadio));
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout.setOnRefreshListener(this);
        UiHelper.styleSwipeRefresh(refreshLayout);
        listView.setSelector(R.color.transparent);
        listView.setOnItemClickListener(this);
        registerForContextMenu(listView);

        // Saved state takes precedence over arguments, but only when it holds a tag. In that case
        // the tag, id and type all come from it, and the type string must be present or valueOf
        // throws.
        if (savedInstanceState != null && savedInstanceState.getString("EXTRA_CATEGORY_SELECTED_TAG") != null) {
            categoryTag = savedInstanceState.getString("EXTRA_CATEGORY_SELECTED_TAG");
            categoryId = savedInstanceState.getInt("EXTRA_CATEGORY_SELECTED_ID");
            categoryType = ChannelGroup.valueOf(savedInstanceState.getString("EXTRA_CATEGORY_TYPE"));
        } else if (getArguments() != null) {
            categoryTag = getArguments().getString("EXTRA_CATEGORY_SELECTED_TAG", "EXTRA_CATEGORY_ALL");
            categoryId = getArguments().getInt("EXTRA_CATEGORY_SELECTED_ID");
            categoryType = ChannelGroup.valueOf(getArguments().getString("EXTRA_CATEGORY_TYPE"));
        } else {
            // With no arguments, categoryType stays as it was, which is null on a first creation.
            // That makes the adapter below use the radio view mode.
            categoryTag = "EXTRA_CATEGORY_ALL";
            categoryId = 0;
        }
        // The adapter survives view recreation. Its mode is fixed from categoryType when it is
        // first built, so the category fields must be set above first.
        if (adapter == null) {
            adapter = new ChannelListAdapter((AppCompatActivity) requireActivity(), new ArrayList<Channel>(), categoryType == ChannelGroup.TV ? ChannelListAdapter.ViewMode.NORMAL_TV : ChannelListAdapter.ViewMode.NORMAL_RADIO);
        }
        listView.setAdapter(adapter);
        // Fills the list straight from the registries, with no network fetch.
        loadChannels(categoryTag, categoryId);
        if (DeviceUtils.isTablet(requireContext())) {
            updateTitle();
        }
        requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(requireContext(), R.color.statusBarColor));
    }

    public void setRefreshing(boolean refreshing) {
        // Does nothing before onCreateView has set refreshLayout.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * Fetches the channel list for the fragment's type off the main thread, shows the refresh
     * spinner meanwhile, and then rebuilds the list. The fragment is held through a WeakReference
     * so the pending task does not keep it reachable. The type is captured when the task is
     * constructed.
     */
    private static class ChannelLoadTask extends AsyncTask<Void, Void> {

        private final WeakReference<ChannelListFragment> fragmentRef;
        private final ChannelGroup categoryType;

        ChannelLoadTask(ChannelListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
            categoryType = getCategoryType(fragment);
        }

        @Override
        public void onPostExecute(Void aVoid) {
            if (fragmentRef != null) {
                ChannelListFragment fragment = fragmentRef.get();
                // The list is touched only if the fragment still exists, is added and is resumed.
                // Otherwise the result is dropped and the spinner is left as it is.
                if (fragment != null && fragment.isAdded() && fragment.isResumed()) {
                    if (getRefreshLayout(fragment) != null) {
                        getRefreshLayout(fragment).setRefreshing(false);
                    }
                    fragment.loadChannels(getCategoryTag(fragment), getCategoryId(fragment));
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            ChannelListFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded() && fragment.isResumed()) {
                if (getRefreshLayout(fragment) != null) {
                    getRefreshLayout(fragment).setRefreshing(true);
                }
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Each fetch runs only when the session has the matching feature. If that feature is
            // missing, nothing is fetched and the list is simply reloaded in onPostExecute.
            if (SessionConfig.hasFeature(Feature.TV) && categoryType == ChannelGroup.TV) {
                ApiClient.getAllChannels(ChannelGroup.TV, 0L);
            }
            if (SessionConfig.hasFeature(Feature.RADIO) && categoryType == ChannelGroup.RADIO) {
                ApiClient.getAllChannels(ChannelGroup.RADIO, 0L);
            }
            return null;
        }
    }

    /**
     * An inner class, so it reads this fragment's state directly. On the favorites category it
     * reloads the list so added or removed channels show; on other categories it only redraws the
     * existing rows.
     */
    private class FavoritesReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (getCategoryTag(ChannelListFragment.this).equals("EXTRA_CATEGORY_FAVORITES")) {
                reloadFavorites(ChannelListFragment.this);
            } else {
                getAdapter(ChannelListFragment.this).notifyDataSetChanged();
            }
        }
    }

    /**
     * Static accessors through which the nested task and receiver reach the fragment's private
     * state.
     */
    static String getCategoryTag(ChannelListFragment channelListFragment) {
        return channelListFragment.categoryTag;
    }

    static int getCategoryId(ChannelListFragment channelListFragment) {
        return channelListFragment.categoryId;
    }

    static ChannelGroup getCategoryType(ChannelListFragment channelListFragment) {
        return channelListFragment.categoryType;
    }

    static ChannelListAdapter getAdapter(ChannelListFragment channelListFragment) {
        return channelListFragment.adapter;
    }

    static ListView getListView(ChannelListFragment channelListFragment) {
        return channelListFragment.listView;
    }

    static SwipeRefreshLayout getRefreshLayout(ChannelListFragment channelListFragment) {
        return channelListFragment.refreshLayout;
    }

    static void applyMaxWidthTo(ChannelListFragment channelListFragment, View view) {
        channelListFragment.applyMaxWidth(view);
    }

    static void reloadFavorites(ChannelListFragment channelListFragment) {
        channelListFragment.loadFavorites();
    }
}
