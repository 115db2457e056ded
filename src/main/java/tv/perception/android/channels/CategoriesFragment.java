/*
 * Shows the TV channel categories as a list built from ChannelRegistry2: All, optional Playable,
 * Favorites, optional HD and 4K, and then genre and language sections, each with a plain string
 * header. On a phone, tapping a category opens a separate channels screen. On a tablet, it filters
 * a ChannelsFragment child in the right pane. A pull-to-refresh, or a refresh request from
 * ChannelsFragment, runs LoadCategoriesTask, which calls ApiClient.initialize in the background
 * and rebuilds the list on the main thread. The selected position, tag and id are saved in the
 * instance state and restored in onCreate.
 */
package tv.perception.android.channels;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.perception.android.App;
import app.home.BaseFragment;
import app.session.ChannelRegistry2;
import app.session.SessionConfig;
import app.model3.Feature;
import app.util2.DeviceUtils;
import tv.perception.android.helper.KeyboardHelper;
import tv.perception.android.model.Category;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.clients.mobile.android.R;

/**
 * Lists the TV channel categories.
 */
public class CategoriesFragment extends BaseFragment implements
        AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        ChannelsFragment.ChannelRefreshListener {
    /**
     * Tags are attached to each Category and passed to ChannelsFragment to choose the filter.
     * Every genre shares one tag, and so does every language, so the category id tells them apart.
     */
    public static String EXTRA_CATEGORY_ALL_KEY = "tv.perception.android.EXTRA_CATEGORY_ALL";
    public static String EXTRA_CATEGORY_PLAYABLE_KEY = "tv.perception.android.EXTRA_CATEGORY_PLAYABLE";
    public static String EXTRA_CATEGORY_FAVORITES_KEY = "tv.perception.android.EXTRA_CATEGORY_FAVORITES";
    public static String EXTRA_CATEGORY_HD_KEY = "tv.perception.android.EXTRA_CATEGORY_HD";
    public static String EXTRA_CATEGORY_4K_KEY = "tv.perception.android.EXTRA_CATEGORY_4K";
    public static String EXTRA_CATEGORY_GENRES_KEY = "tv.perception.android.EXTRA_CATEGORY_GENRES";
    public static String EXTRA_CATEGORY_LANGUAGES_KEY = "tv.perception.android.EXTRA_CATEGORY_LANGUAGES";

    /**
     * This is a raw ListView position, counted before header views are subtracted. Both onStart
     * and applyResponse replay it through onItemClick.
     */
    protected int selectedPosition = 1;

    /**
     * These hold the tag and id of the last clicked Category, and are used to persist state and to
     * re-filter favorites.
     */
    private String selectedTag;
    private int selectedId;
    private CategoriesAdapter adapter;
    private ListView listView;

    @BindView(R.id.SwipeRefresh)
    SwipeRefreshLayout swipeRefreshLayout;

    public CategoriesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // These keys must match the ones written in onSaveInstanceState. The id is stored with
            // putSerializable as a boxed Integer, which getInt reads back, and it defaults to -1.
            selectedPosition = savedInstanceState.getInt("tv.perception.android.EXTRA_CHANNEL_SELECTED_POSITION", 1);
            selectedTag = savedInstanceState.getString("tv.perception.android.EXTRA_CATEGORY_SELECTED_TAG");
            selectedId = savedInstanceState.getInt("tv.perception.android.EXTRA_CATEGORY_SELECTED_ID", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view;

        // Phones and tablets inflate different layouts, and the list has a different id in each.
        if (DeviceUtils.isPhone()) {
            view = inflater.inflate(R.layout.swipe_refresh_listview, container, false);
            listView = (ListView) view.findViewById(R.id.absListView);
        } else {
            view = inflater.inflate(R.layout.swipe_refresh_portal_tablet, container, false);
            listView = (ListView) view.findViewById(R.id.contentList);
            KeyboardHelper.setupList(getContext(), listView, true);

            // load ChannelsFragment into right side
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container_right,
                            ChannelsFragment.newInstance(),
                            ChannelsFragment.TAG).commit();
        }

        // Binding fills swipeRefreshLayout, which onActivityCreated uses next.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.skincolor);

        listView.setDivider(
                ContextCompat.getDrawable(getContext(), R.drawable.list_divider));
        listView.setDividerHeight(
                getResources().getDimensionPixelSize(R.dimen.divider_height));

        // The list reflects the registry at this moment, and it is rebuilt only by
        // LoadCategoriesTask.
        adapter = new CategoriesAdapter(getContext(), buildCategories());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void addCategory(ArrayList<Object> categories, String title, String tag) {
        Category category = new Category();
        category.setName(title);
        category.setTag(tag);
        addItem(categories, category);
    }

    private void addItem(ArrayList<Object> categories, Category category) {
        categories.add(category);
    }

    /**
     * The returned list mixes Category objects with String section headers. For example, a
     * registry with playable channels, no HD or 4K, three genres and one language gives [All,
     * Playable, Favorites, "Genres", g1, g2, g3]. Languages are skipped because the section needs
     * more than one entry.
     */
    private ArrayList<Object> buildCategories() {
        ArrayList<Object> categories = new ArrayList<>();

        addCategory(categories, getString(R.string.AllTVChannels), EXTRA_CATEGORY_ALL_KEY);

        if (ChannelRegistry2.hasPlayableChannels()) {
            addCategory(categories, getString(R.string.PlayableChannels), EXTRA_CATEGORY_PLAYABLE_KEY);
        }
        addCategory(categories, getString(R.string.Favorites), EXTRA_CATEGORY_FAVORITES_KEY);

        /*
        * Add categories for HD and 4K
        */
        if (ChannelRegistry2.hasHdChannels()) {
            addCategory(categories, "HD", EXTRA_CATEGORY_HD_KEY);
        }
        if (ChannelRegistry2.hasFourKChannels()) {
            addCategory(categories, "4K", EXTRA_CATEGORY_4K_KEY);
        }

        /*
        * Add genres
        * (only if these are provided (> 1) )
        */
        if (ChannelRegistry2.getGenres() != null && ChannelRegistry2.getGenres().size() > 1) {
            // A header string goes in first, then each genre Category from the registry is
            // re-tagged in place with the genres key.
            categories.add(getString(R.string.Genres));
            for(Category genre : ChannelRegistry2.getGenres()) {
                genre.setTag(EXTRA_CATEGORY_GENRES_KEY);
                addItem(categories, genre);
            }
        }

        /*
        * Add languages
        * (only if these are provided (> 1) )
        */
        if (ChannelRegistry2.getLanguages() != null && ChannelRegistry2.getLanguages().size() > 1) {
            // The languages section follows the same pattern as genres, re-tagging the registry's
            // Category objects with the languages key.
            categories.add(getString(R.string.Languages));
            for(Category language : ChannelRegistry2.getLanguages()) {
                language.setTag(EXTRA_CATEGORY_LANGUAGES_KEY);
                addItem(categories, language);
            }
        }

        return categories;
    }

    /**
     * The task is static and holds weak references, so a pending load does not keep the fragment
     * or the refresh layout alive.
     */
    private static class LoadCategoriesTask extends AsyncTask<Void, Void, ApiResponse> {
        private WeakReference<SwipeRefreshLayout> layoutRef;
        private WeakReference<CategoriesFragment> fragmentRef;

        LoadCategoriesTask(CategoriesFragment fragment,
                           SwipeRefreshLayout refreshLayout) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.layoutRef = new WeakReference<>(refreshLayout);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This runs on the main thread before the background work, so the spinner shows during
            // the load.
            if(layoutRef.get() != null) {
                layoutRef.get()
                         .setRefreshing(true);
            }
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            return fetchCategories(params);
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            applyResponse(response);
        }

        /**
         * This runs on a background thread. The login flag comes from the session feature
         * settings.
         */
        protected ApiResponse fetchCategories(Void... params) {
            return ApiClient.initialize(
                    SessionConfig.isFeatureEnabled(Feature.LOGIN),
                    true,
                    true
            );
        }

        /**
         * The list is rebuilt from ChannelRegistry2 rather than from fields of the response.
         */
        protected void applyResponse(ApiResponse response) {
            super.onPostExecute(response);

            if (fragmentRef != null) {
                CategoriesFragment fragment = fragmentRef.get();
                // Update only while the fragment is still usable
                if (fragment != null && fragment.isAdded() && fragment.isResumed()) {
                    // Stop refresh animation
                    if (fragment.swipeRefreshLayout != null) {
                        fragment.swipeRefreshLayout.setRefreshing(false);
                    }

                    fragment.adapter = new CategoriesAdapter(fragment.getContext(), fragment.buildCategories());
                    fragment.listView.setAdapter(fragment.adapter);

                    // On a tablet the saved position is replayed against the new list so the right
                    // pane follows it. The bound check guards against a list that has shrunk.
                    if (!DeviceUtils.isPhone()
                            && fragment.listView != null
                            && fragment.adapter != null
                            && fragment.selectedPosition < fragment.adapter.getCount()) {
                        fragment.onItemClick(fragment.listView,
                                null,
                                fragment.selectedPosition,
                                0);
                    }

                    // The layout passed to the task can belong to ChannelsFragment, through
                    // refresh, so it is stopped separately from this fragment's own layout.
                    if(layoutRef.get() != null) {
                        layoutRef.get().setRefreshing(false);
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        setToolbarTitle(R.string.TvChannels, 0);

        // On a tablet the restored position is re-applied to the right pane when the fragment
        // starts. A position that is out of range for the current adapter is ignored.
        if (!DeviceUtils.isPhone()
                && listView != null
                && adapter != null
                && selectedPosition < adapter.getCount()) {
            onItemClick(listView, null, selectedPosition, 0);
        }

        // GA
        App.trackScreenName(getString(R.string.GaChannels));
    }

    @Override
    public void onResume() {
        super.onResume();

        // On a tablet, while Favorites is the selected category, every resume re-filters the right
        // pane with id 0.
        if (!DeviceUtils.isPhone()
                && EXTRA_CATEGORY_FAVORITES_KEY.equals(selectedTag)) {
            filterChannels(EXTRA_CATEGORY_FAVORITES_KEY, 0);
        }
    }

    /**
     * This returns null when no child has the tag or the child is of another type, and callers
     * then do nothing.
     */
    private ChannelsFragment findChannelsFragment() {
        ChannelsFragment fragment = null;
        Fragment frag = getChildFragmentManager().findFragmentByTag(ChannelsFragment.TAG);
        if (frag != null && frag instanceof ChannelsFragment) {
            fragment = (ChannelsFragment) frag;
        }
        return fragment;
    }

    private void filterChannels(String categoryTag, int id) {
        ChannelsFragment fragment = findChannelsFragment();
        if (fragment != null) {
            fragment.showChannels(categoryTag, id);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Toolbar toolbar) {
        super.onPrepareOptionsMenu(toolbar);
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.options_search);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The raw position is saved before the header adjustment, so replaying it later repeats
        // the same subtraction. With one header, clicking position 3 reads adapter item 2.
        selectedPosition = position;

        position = position - listView.getHeaderViewsCount();

        Object item = adapter.getItem(position);
        // Section header strings fail this test, so tapping one changes only selectedPosition.
        if (item instanceof Category) {
            Category c = (Category) item;
            selectedTag = c.getTag();
            selectedId = c.getId();

            if (DeviceUtils.isPhone()) {
                ChannelsFragment.startChannels(getContext(), c.getTag(), c.getId());
            } else {
                // The highlight uses the adjusted adapter index, not the raw position.
                adapter.setSelectedPosition(position);
                filterChannels(c.getTag(), c.getId());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreate.
        outState.putInt("tv.perception.android.EXTRA_CHANNEL_SELECTED_POSITION", this.selectedPosition);
        outState.putString("tv.perception.android.EXTRA_CATEGORY_SELECTED_TAG", this.selectedTag);
        outState.putSerializable("tv.perception.android.EXTRA_CATEGORY_SELECTED_ID", this.selectedId);
    }

    @Override
    public void onRefresh() {
        // GA
        App.sendEvent(R.string.GaActionRefreshTvChannelCategories);

        // A swipe on this fragment's own layout reloads the categories.
        CategoriesFragment.LoadCategoriesTask task = new CategoriesFragment.LoadCategoriesTask(this, swipeRefreshLayout);
        task.execute();
    }

    @Override
    public void refresh(SwipeRefreshLayout swipeRefreshLayout) {
        // This is called by ChannelsFragment with its own layout, so that layout's spinner is
        // started and later stopped while this list is rebuilt.
        CategoriesFragment.LoadCategoriesTask task = new CategoriesFragment.LoadCategoriesTask(this, swipeRefreshLayout);
        task.execute();
    }
}
