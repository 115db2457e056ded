/*
 * Shows a list of TV channels filtered by a selected category (all, playable, favorites, HD, 4K, a
 * genre or a language), reading channel data from ChannelRegistry2 and handing it to a
 * ChannelsAdapter. The category tag and id come from saved state, then from the fragment
 * arguments, and otherwise default to all channels. showChannels rebuilds the list the first time
 * the activity is created, after a favorite is removed, on tablet resume while Favorites is
 * selected, and after a background reload. A swipe-to-refresh is either passed to a parent
 * fragment implementing ChannelRefreshListener or runs LoadChannelsTask, which fetches all TV
 * channels off the main thread and redraws the list only if the fragment is still added and
 * resumed. Tapping a row opens the EPG viewer, and a long press offers adding or removing a
 * favorite.
 */
package tv.perception.android.channels;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.perception.android.App;
import app.home.BaseFragment;
import tv.perception.android.FrameActivity;
import app.session.ChannelRegistry2;
import app.model3.ChannelGroup;
import tv.perception.android.epg.EpgViewer;
import app.util2.DeviceUtils;
import tv.perception.android.model.Category;
import tv.perception.android.model.Channel;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.clients.mobile.android.R;

public class ChannelsFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = ChannelsFragment.class.getSimpleName();

    /**
     * Read once in onCreate from the "LargeCells" argument; it decides the spacer header and
     * footer, the channel dividers and the cell size passed to the adapter.
     */
    private boolean largeCells;
    private ChannelsAdapter mAdapter;
    private ChannelRefreshListener mRefreshListener;
    /**
     * Compared against the CategoriesFragment keys; the id only matters for the genre and language
     * branches, where it is looked up in ChannelRegistry2.
     */
    private String mCategorySelectedTag;
    private int mCategorySelectedId;

    @BindView(R.id.absListView)
    ListView listView;
    @BindView(R.id.NoResultText)
    View noResultView;
    @BindView(R.id.SwipeRefresh)
    SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Large cells are chosen exactly when the device is not a tablet, so a phone gets true and a
     * tablet false.
     */
    public static ChannelsFragment newInstance() {
        ChannelsFragment fragment = new ChannelsFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("LargeCells", !DeviceUtils.isTablet());
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * FrameActivity is told which fragment class to host through the "class" extra; the category
     * extras use the same keys that onActivityCreated reads back from the fragment arguments.
     */
    public static void startChannels(Context context, String categorySelectedTag, int categorySelectedId) {
        Intent i = new Intent(context, FrameActivity.class);
        i.putExtra("class", ChannelsFragment.class.getName());
        i.putExtra("tv.perception.android.EXTRA_CATEGORY_SELECTED_TAG", categorySelectedTag);
        i.putExtra("tv.perception.android.EXTRA_CATEGORY_SELECTED_ID", categorySelectedId);
        Bundle extras = new Bundle();
        extras.putString("replace_fragment_tag", "replace_fragment_value");
        i.putExtras(extras);
        context.startActivity(i);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent becomes the refresh handler only if it implements ChannelRefreshListener;
        // otherwise mRefreshListener stays null and onRefresh loads channels itself.
        if (getParentFragment() != null && getParentFragment() instanceof ChannelRefreshListener) {
            mRefreshListener = (ChannelRefreshListener) getParentFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments this is false, so small cells are used.
        largeCells = getArguments() != null && getArguments().getBoolean("LargeCells");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.swipe_refresh_listview, container, false);

        // Binding assigns listView, noResultView and swipeRefreshLayout, which onActivityCreated
        // and showChannels use without null checks.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.skincolor);

        listView.setSelector(android.R.color.transparent);
        listView.setDivider(null);

        // Both spacer views share one layout params object of footer height and are added as
        // non-selectable header and footer, which is why click positions are later shifted by the
        // header count.
        if (largeCells) {
            // vertical spacing
            int footerHeight = getResources().getDimensionPixelSize(R.dimen.listview_large_footer_height);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight);
            View footerView = new View(getContext());
            footerView.setLayoutParams(layoutParams);
            listView.addHeaderView(footerView, null, false);
            View headerView = new View(getContext());
            headerView.setLayoutParams(layoutParams);
            listView.addFooterView(headerView, null, false);

            listView.setDivider(ContextCompat.getDrawable(getContext(), R.drawable.list_divider_channels));
            listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
        }

        // Keeps dividers from being drawn next to the spacer views, so only rows between channels
        // get the channel divider.
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

        listView.setOnItemClickListener(this);

        // context menu for favorites
        this.registerForContextMenu(listView);

        // initialize adapter
        if (mAdapter == null)
            mAdapter = new ChannelsAdapter((AppCompatActivity)getActivity(), new ArrayList<Channel>(), ChannelsAdapter.AdapterMode.NORMAL, largeCells);
        // The adapter is created only when absent, so it survives the view being recreated and
        // starts with an empty list until showChannels fills it.
        listView.setAdapter(mAdapter);

        // get category
        if (savedInstanceState != null && savedInstanceState.getString("tv.perception.android.EXTRA_CATEGORY_SELECTED_TAG") != null) {
            // savedInstanceState exists?
            mCategorySelectedTag = savedInstanceState.getString("tv.perception.android.EXTRA_CATEGORY_SELECTED_TAG");
            // Saved state wins only when it carries a tag; a missing id there reads as 0.
            mCategorySelectedId = savedInstanceState.getInt("tv.perception.android.EXTRA_CATEGORY_SELECTED_ID");
        } else if (getArguments() != null) {
            // get category tag from arguments?
            mCategorySelectedTag = getArguments().getString("tv.perception.android.EXTRA_CATEGORY_SELECTED_TAG", CategoriesFragment.EXTRA_CATEGORY_ALL_KEY);
            // When the arguments lack these keys, the tag falls back to All and the id to 0.
            mCategorySelectedId = getArguments().getInt("tv.perception.android.EXTRA_CATEGORY_SELECTED_ID");
        } else {
            // else use All channels
            mCategorySelectedTag = CategoriesFragment.EXTRA_CATEGORY_ALL_KEY;
            mCategorySelectedId = 0;
        }

        // show channels
        showChannels(mCategorySelectedTag, mCategorySelectedId);

        // The title is set here only on tablets; on phones the toolbar title is left as it was.
        if (DeviceUtils.isTablet()) {
            // set correct title
            updateTitle();
        }

    }

    /**
     * Uses the same branch order as showChannels so the title matches the list: a Playable tag
     * with no playable channels falls through to the last branch and is looked up as a language
     * id, and an unknown genre or language gives an empty title.
     */
    private void updateTitle() {
        String title;
        if (mCategorySelectedTag.equals(CategoriesFragment.EXTRA_CATEGORY_ALL_KEY))
            title = getString(R.string.AllTVChannels);
        else if (mCategorySelectedTag.equals(CategoriesFragment.EXTRA_CATEGORY_PLAYABLE_KEY) && ChannelRegistry2.hasPlayableChannels())
            title = getString(R.string.PlayableChannels);
        else if (mCategorySelectedTag.equals(CategoriesFragment.EXTRA_CATEGORY_FAVORITES_KEY))
            title = getString(R.string.Favorites);
        else if (mCategorySelectedTag.equals(CategoriesFragment.EXTRA_CATEGORY_HD_KEY))
            title = "HD";
        else if (mCategorySelectedTag.equals(CategoriesFragment.EXTRA_CATEGORY_4K_KEY))
            title = "4K";
        else if (mCategorySelectedTag.equals(CategoriesFragment.EXTRA_CATEGORY_GENRES_KEY)) {
            Category category = ChannelRegistry2.findGenreById(mCategorySelectedId);
            title = (category != null) ? category.getName() : "";
        } else {
            Category category = ChannelRegistry2.findLanguageById(mCategorySelectedId);
            title = (category != null) ? category.getName() : "";
        }
        setToolbarTitle(title, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Dividers are reapplied after a configuration change so the drawable and height are
        // reloaded from the current resources; small cells keep no divider.
        if (largeCells) {
            listView.setDivider(ContextCompat.getDrawable(getContext(), R.drawable.list_divider_channels));
            listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        App.trackScreenName(getString(R.string.GaChannels));
    }

    @Override
    public void onResume() {
        super.onResume();
        // On tablets with Favorites selected, the list is rebuilt from ChannelRepository each time
        // onResume() runs.
        if (DeviceUtils.isTablet() && CategoriesFragment.EXTRA_CATEGORY_FAVORITES_KEY.equals(mCategorySelectedTag))
            reloadFavorites();
    }

    @Override
    public void onDetach() {
        // Drops the host reference before super.onDetach(), so onRefresh falls back to LoadChannelsTask.
        this.mRefreshListener = null;

        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts the list position to an adapter index; with large cells there is one spacer
        // header, so position 1 is channel 0.
        final int itemIndex = position - listView.getHeaderViewsCount();
        // open EPG viewer
        EpgViewer.show(getActivity(), mAdapter.getItem(itemIndex).getId(), 0, view);
    }

    @Override
    public void setupToolbarMenu(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.options_search);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.context_channels, menu);

        // Same header offset as in onItemClick; only the add or the remove option is left, chosen
        // by the channel's current favorite state.
        final int itemIndex = ((AdapterView.AdapterContextMenuInfo) menuInfo).position - listView.getHeaderViewsCount();

        Channel channel = mAdapter.getItem(itemIndex);
        if (channel.isFavorite()) {
            menu.removeItem(R.id.option_add);
        } else {
            menu.removeItem(R.id.option_delete_favorite);
        }
        menu.setHeaderTitle(R.string.Favorites);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int itemIndex = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position - listView.getHeaderViewsCount();

        // Adding only updates the repository; removing also rebuilds the list of the
        // selected category.
        if (item.getItemId() == R.id.option_add) {
            ChannelRegistry2.setChannelFavorite(mAdapter.getItem(itemIndex).getId(), true);
            return true;
        } else if (item.getItemId() == R.id.option_delete_favorite) {
            ChannelRegistry2.setChannelFavorite(mAdapter.getItem(itemIndex).getId(), false);
            // Rebuilding makes a removed favorite disappear at once when Favorites is the selected
            // category.
            showChannels(mCategorySelectedTag, mCategorySelectedId);
            return true;
        }
        // Items other than add and remove go to the default handling.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onRefresh() {
        App.sendEvent(R.string.GaActionRefreshTvChannelList);

        // The parent gets the swipe layout and handles the refresh; in this path the fragment does
        // not start the spinner or redraw the list itself.
        if (mRefreshListener != null) {
            mRefreshListener.refresh(swipeRefreshLayout);
        } else {
            // The task holds the fragment only weakly, so a running load does not keep a destroyed
            // fragment alive.
            new LoadChannelsTask(ChannelsFragment.this).execute();
        }

    }

    /**
     * Collects channel ids for the category and then maps each id to its Channel through the
     * registry. Genre and language lists scan every channel and keep those whose genre or language
     * id equals the found category's id, so an unknown id yields an empty list. A Playable tag
     * with no playable channels drops into the language branch.
     */
    public void showChannels(String categorySelected, int categorySelectedId) {
        ArrayList<Integer> channelIds = new ArrayList<>();
        if (categorySelected.equals(CategoriesFragment.EXTRA_CATEGORY_ALL_KEY)) {
            for (int i = 0; i < ChannelRegistry2.getChannelCount(); ++i) {
                channelIds.add(ChannelRegistry2.getChannelId(i));
            }
        } else if (categorySelected.equals(CategoriesFragment.EXTRA_CATEGORY_PLAYABLE_KEY) && ChannelRegistry2.hasPlayableChannels()) {
            // Playable ids are read with getChannelIdAt over getPlayableCount, a different
            // accessor from the one the other loops use.
            for (int i = 0; i < ChannelRegistry2.getPlayableCount(); ++i) {
                channelIds.add(ChannelRegistry2.getChannelIdAt(i));
            }
        } else if (categorySelected.equals(CategoriesFragment.EXTRA_CATEGORY_FAVORITES_KEY)) {
            channelIds.addAll(ChannelRegistry2.getFavoriteChannelIds());
        } else if (categorySelected.equals(CategoriesFragment.EXTRA_CATEGORY_HD_KEY)) {
            channelIds.addAll(ChannelRegistry2.getHdChannelIds());
        } else if (categorySelected.equals(CategoriesFragment.EXTRA_CATEGORY_4K_KEY)) {
            channelIds.addAll(ChannelRegistry2.getFourKChannelIds());
        } else if (categorySelected.equals(CategoriesFragment.EXTRA_CATEGORY_GENRES_KEY)) {
            Category genre = ChannelRegistry2.findGenreById(categorySelectedId);
            if (genre != null) {
                for (int i = 0; i < ChannelRegistry2.getChannelCount(); ++i) {
                    if (ChannelRegistry2.getChannelAt(i).getGenreId() == genre.getId()) {
                        channelIds.add(ChannelRegistry2.getChannelId(i));
                    }
                }
            }
        } else {
            Category language = ChannelRegistry2.findLanguageById(categorySelectedId);
            if (language != null) {
                for (int i = 0; i < ChannelRegistry2.getChannelCount(); ++i) {
                    if (ChannelRegistry2.getChannelAt(i).getLanguageId() == language.getId()) {
                        channelIds.add(ChannelRegistry2.getChannelId(i));
                    }
                }
            }
        }

        // An empty result shows the no-result view at half opacity behind an empty list.
        if (channelIds.size() == 0) {
            noResultView.setAlpha(0.5f);
            noResultView.setVisibility(View.VISIBLE);
        } else {
            noResultView.setVisibility(View.GONE);
        }

        ArrayList<Channel> result = new ArrayList<>();
        for (int i = 0; i < channelIds.size(); i++) {
            result.add(ChannelRegistry2.getChannel(channelIds.get(i)));
        }

        // The adapter receives a newly built list on every call, replacing the previous one.
        mAdapter.setChannels(result);
    }

    /**
     * Shows favorites without changing mCategorySelectedTag, so a later refresh or favorite
     * removal redraws the stored category.
     */
    public void reloadFavorites() {
        showChannels(CategoriesFragment.EXTRA_CATEGORY_FAVORITES_KEY, 0);
    }


    /**
     * Implemented by a parent fragment that wants to own the swipe-to-refresh; onAttach picks it
     * up.
     */
    public interface ChannelRefreshListener {

        void refresh(SwipeRefreshLayout swipeRefreshLayout);
    }


    /**
     * Reloads TV channels in the background and then redraws the list from the registry using the
     * fragment's stored category.
     */
    private static class LoadChannelsTask extends AsyncTask<Void, Void, ApiResponse> {
        private WeakReference<ChannelsFragment> fragmentRef;

        LoadChannelsTask(ChannelsFragment inFragment) {
            this.fragmentRef = new WeakReference<>(inFragment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ChannelsFragment fragment = fragmentRef.get();
            // Touches the view only if the fragment is still referenced and both isAdded() and isResumed() hold.
            if (fragment != null && fragment.isAdded() && fragment.isResumed()) {
                // swipeRefreshLayout is null after unbind clears the bound views, so it is checked
                // even for an added, resumed fragment.
                if (fragment.swipeRefreshLayout != null) {
                    fragment.swipeRefreshLayout.setRefreshing(true);
                }
            }
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            // The response is not inspected when the load finishes; the list is rebuilt from
            // ChannelRegistry2 instead.
            return ApiClient.getAllChannels(ChannelGroup.TV, 0L);
        }

        @Override
        protected void onPostExecute(final ApiResponse result) {
            super.onPostExecute(result);
            if (fragmentRef != null) {
                ChannelsFragment fragment = fragmentRef.get();
                // If the fragment was paused or removed meanwhile, the spinner is not stopped here
                // and the list is not redrawn.
                if (fragment != null && fragment.isAdded() && fragment.isResumed()) {
                    // hide loading indicator
                    if (fragment.swipeRefreshLayout != null) {
                        fragment.swipeRefreshLayout.setRefreshing(false);
                    }

                    // show the refreshed channels
                    fragment.showChannels(fragment.mCategorySelectedTag, fragment.mCategorySelectedId);
                }
            }
        }
    }
}
