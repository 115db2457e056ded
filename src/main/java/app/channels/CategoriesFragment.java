/*
 * Lists the channel categories of one ChannelGroup, fixed by the fragment arguments, and hosts a
 * ChannelListFragment child under its TAG. On phones a button opens ChannelGroupDialog, and a
 * chosen category replaces the child with a new instance. On tablets a ListView of categories
 * tells the existing child to load channels. Swipe-to-refresh and onCommand start
 * LoadCategoriesTask, which fetches channels off the UI thread, rebuilds the item list and replays
 * the last selection. A back stack listener on the child fragment manager keeps the title in step.
 */
package app.channels;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.async.AsyncTask;
import app.home.BaseFragment;
import app.model3.ChannelGroup;
import app.model3.Feature;
import app.session.ChannelRegistry;
import app.session.ChannelRegistry2;
import app.session.SessionConfig;
import app.util2.DeviceUtils;
import app.util2.UiHelper;
import app.util2.ViewPaddingHelper;

import tv.perception.android.App;
import tv.perception.android.model.Category;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.R;

public class CategoriesFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, ChannelListFragment.ChannelRefreshListener, ChannelGroupDialog.CategorySelectListener {
  public static final String TAG = CategoriesFragment.class.getName();
  private static final String EXTRA_CATEGORY_TYPE = "EXTRA_CATEGORY_TYPE";
  /**
   * Used as a category tag, compared with selectedTag and passed to openCategory, not as a bundle
   * key.
   */
  private static final String EXTRA_CATEGORY_FAVORITES = "EXTRA_CATEGORY_FAVORITES";
  /**
   * Found only in the phone layout, so it stays null on tablets.
   */
  private Button channelsButton;
  private CategoryAdapter adapter;
  private List<Object> items;
  /**
   * Found only in the tablet layout; many branches use a non-null listView as their tablet test.
   */
  private ListView listView;
  private SwipeRefreshLayout refreshLayout;
  private View rootView;
  /**
   * Raw ListView position, stored before header views are subtracted, so replays through
   * onItemClick land on the same row.
   */
  private int selectedPosition = 0;
  private String selectedTag;
  /**
   * Phone-only current choice, shown on channelsButton; onViewCreated sets it to the first item
   * when still null.
   */
  private Category selectedCategory;
  private ChannelGroup categoryType;
  /**
   * Kept so onViewCreated can unregister the previous instance before adding a new one when the
   * view is recreated.
   */
  private BackStackListener backStackListener;

  // Reloads TV and radio channels in the background, then rebuilds the category list.
  private static class LoadCategoriesTask extends AsyncTask<Void, Void> {
    /**
     * Weak, so a pending task does not keep a destroyed fragment alive; each callback checks get()
     * for null.
     */
    private final WeakReference<CategoriesFragment> fragmentRef;

    LoadCategoriesTask(CategoriesFragment fragment) {
      this.fragmentRef = new WeakReference(fragment);
    }

    @Override
    public void onPreExecute() {
      super.onPreExecute();
      CategoriesFragment fragment = this.fragmentRef.get();
      if (fragment != null && fragment.refreshLayout != null) {
        fragment.refreshLayout.setRefreshing(true);
      }
    }

    @Override
    public Void doInBackground(Void... params) {
      // The return values of getAllChannels are discarded; onPostExecute then rebuilds the list
      // from the channel registries.
      if (SessionConfig.isFeatureEnabled(Feature.TV)) {
        ApiClient.getAllChannels(ChannelGroup.TV, 0L);
      }
      if (SessionConfig.isFeatureEnabled(Feature.RADIO)) {
        ApiClient.getAllChannels(ChannelGroup.RADIO, 0L);
      }
      return null;
    }

    @Override
    public void onPostExecute(Void voids) {
      if (this.fragmentRef != null) {
        CategoriesFragment fragment = this.fragmentRef.get();
        // Skips all UI work when the fragment is detached or not resumed, since getContext and the
        // views may no longer be usable.
        if (fragment != null && fragment.isAdded() && fragment.isResumed()) {
          if (fragment.refreshLayout != null) {
            fragment.refreshLayout.setRefreshing(false);
          }
          fragment.items = fragment.buildItems();
          if (fragment.listView != null) {
            fragment.adapter = new CategoryAdapter(fragment.getContext(), fragment.items);
            fragment.listView.setAdapter(fragment.adapter);
            // Tablet only: replays the stored selection so the child list shows the same category
            // again; the bound check guards a list that shrank.
            if (DeviceUtils.isTablet(fragment.getContext()) && fragment.listView != null && fragment.adapter != null && fragment.selectedPosition < fragment.adapter.getCount()) {
              fragment.onItemClick(fragment.listView, null, fragment.selectedPosition, 0L);
            }
          }
          ChannelListFragment channelsFragment = fragment.findChannelsFragment();
          if (channelsFragment != null) {
            // On phones the child is asked to reload itself; on tablets the replayed click has
            // already loaded it, so only its spinner is stopped.
            if (DeviceUtils.isPhone(channelsFragment.getContext())) {
              channelsFragment.onCommand(0, null);
            } else {
              channelsFragment.setRefreshing(false);
            }
          }
        }
      }
    }
  }

  /**
   * Returns null when no child is registered under the tag or the fragment there is of another
   * type.
   */
  private ChannelListFragment findChannelsFragment() {
    Fragment fragment = getChildFragmentManager().findFragmentByTag(ChannelListFragment.TAG);
    if (fragment instanceof ChannelListFragment) {
      return (ChannelListFragment) fragment;
    }
    return null;
  }

  private void onChannelsButtonClick(View anchor) {
    // TV opens the TV group picker and every other type opens the radio picker; the choice comes
    // back through onSelect.
    ChannelGroupDialog.showDialog(getParentFragmentManager(), this, this.categoryType == ChannelGroup.TV ? ChannelListAdapter.ViewMode.SELECT_TV_GROUP : ChannelListAdapter.ViewMode.SELECT_RADIO_GROUP);
  }

  private void updateTitle() {
    // Sets the title only when the child back stack is empty; with entries on it the current title
    // is left alone.
    if (getChildFragmentManager().getBackStackEntryCount() == 0) {
      setTitleResources(this.categoryType == ChannelGroup.TV ? R.string.TvChannels : R.string.RadioChannels, 0);
    }
  }

  /**
   * categoryType must be non-null, since its name is stored and onCreate reads it back with
   * valueOf.
   */
  public static CategoriesFragment newInstance(ChannelGroup categoryType) {
    CategoriesFragment fragment = new CategoriesFragment();
    Bundle args = new Bundle();
    args.putString(EXTRA_CATEGORY_TYPE, categoryType.name());
    fragment.setArguments(args);
    return fragment;
  }

  private void applyMaxWidth(View view) {
    // Adds centered padding only on phones, capping the view at the max_width_settings dimension.
    if (DeviceUtils.isPhone(getContext())) {
      ViewPaddingHelper.applyCenteredPadding(view, R.dimen.max_width_settings, 0);
    }
  }

  /**
   * Does nothing when the child fragment is not present yet.
   */
  private void openCategory(String categoryTag, int categoryId) {
    ChannelListFragment fragment = findChannelsFragment();
    if (fragment != null) {
      fragment.loadChannels(categoryTag, categoryId);
    }
  }

  // Lets the back stack listener update the title.
  public static void refreshTitle(CategoriesFragment fragment) {
    fragment.updateTitle();
  }

  /**
   * Builds a mixed list: Category rows plus String section headers, which CategoryAdapter draws as
   * headers. A section is added only when it has more than one entry, e.g. one genre gives no
   * Genres section, while three give a header and three rows. Radio reads ChannelRegistry; every
   * other type reads ChannelRegistry2.
   */
  private ArrayList<Object> buildItems() {
    ArrayList<Object> items;
    if (this.categoryType == ChannelGroup.RADIO) {
      items = new ArrayList(ChannelRegistry.getFilterCategories());
      List<Category> genreCategories = ChannelRegistry.getGenreCategories();
      if (genreCategories.size() > 1) {
        items.add(getString(R.string.Genres));
        items.addAll(genreCategories);
      }
      List<Category> languageCategories = ChannelRegistry.getLanguageCategories();
      if (languageCategories.size() > 1) {
        items.add(getString(R.string.Languages));
        items.addAll(languageCategories);
      }
    } else {
      items = new ArrayList(ChannelRegistry2.buildCategoryMenu());
      if (ChannelRegistry2.getGenreCount() > 1) {
        items.add(getString(R.string.Genres));
        items.addAll(ChannelRegistry2.getGenreCategories());
      }
      if (ChannelRegistry2.getLanguageCount() > 1) {
        items.add(getString(R.string.Languages));
        items.addAll(ChannelRegistry2.getLanguageCategories());
      }
    }
    return items;
  }

  public ChannelGroup getCategoryType() {
    return this.categoryType;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Throws if the argument is missing or is not a ChannelGroup name, so the fragment must be
    // made through newInstance.
    this.categoryType = ChannelGroup.valueOf(getArguments().getString(EXTRA_CATEGORY_TYPE));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // After this branch exactly one of channelsButton and listView is set, which decides phone or
    // tablet behavior later.
    if (DeviceUtils.isPhone(getContext())) {
      this.rootView = inflater.inflate(R.layout.categories_portal_phone, container, false);
      this.channelsButton = this.rootView.findViewById(R.id.buttonChannels);
    } else {
      this.rootView = inflater.inflate(R.layout.categories_portal_tablet, container, false);
      this.listView = this.rootView.findViewById(R.id.contentList);
    }
    // Adds the child only when none exists, so a view recreated after restore does not stack a
    // second channel list.
    if (getChildFragmentManager().findFragmentByTag(ChannelListFragment.TAG) == null) {
      getChildFragmentManager().beginTransaction().replace(R.id.container_channels, ChannelListFragment.newInstance(this.categoryType), ChannelListFragment.TAG).commit();
    }
    this.refreshLayout = this.rootView.findViewById(R.id.SwipeRefresh);
    if (this.listView != null) {
      // One-shot pre-draw hook that applies the width once the view is laid out; returning false
      // skips drawing this frame.
      this.rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
          // Removing a listener from an observer that is no longer alive throws
          // IllegalStateException, hence the check.
          if (CategoriesFragment.this.rootView.getViewTreeObserver().isAlive()) {
            CategoriesFragment.this.rootView.getViewTreeObserver().removeOnPreDrawListener(this);
          }
          CategoriesFragment.this.applyMaxWidth(CategoriesFragment.this.listView);
          return false;
        }
      });
    }
    return this.rootView;
  }

  @Override
  public void refresh(SwipeRefreshLayout refreshLayout) {
    // The passed layout is ignored; both refresh entry points start the same load through
    // onCommand.
    onCommand(0, null);
  }

  @Override
  public void onRefresh() {
    App.sendRefreshEvent(R.string.GaActionRefreshTvChannelCategories);
    onCommand(0, null);
  }

  @Override
  public void onSelect(int groupId, Category category, HashSet<Integer> channelIds) {
    // A null category is ignored; the method uses channelsButton, so it is for the phone layout
    // only. commitAllowingStateLoss keeps a late dialog result from throwing after state is saved.
    if (category != null) {
      this.selectedCategory = category;
      this.channelsButton.setText(category.getName());
      getChildFragmentManager().beginTransaction().replace(R.id.container_channels, ChannelListFragment.newInstanceWithSelection(this.selectedCategory.getTag(), this.selectedCategory.getId(), this.categoryType), ChannelListFragment.TAG).commitAllowingStateLoss();
    }
  }

  @Override
  public void onCommand(int commandId, Bundle args) {
    // Ignores commandId and args; each call starts a new LoadCategoriesTask.
    new LoadCategoriesTask(this).execute(new Void[0]);
  }

  @Override
  public void onResume() {
    super.onResume();
    App.trackScreenName(getString(R.string.GaChannelCategories));
    // On tablets, when favorites was the last tag picked, the child is told to open favorites
    // again on resume.
    if (!DeviceUtils.isPhone(getContext()) && EXTRA_CATEGORY_FAVORITES.equals(this.selectedTag)) {
      openCategory(EXTRA_CATEGORY_FAVORITES, 0);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (this.listView != null) {
      // One-shot listener that reapplies the width once the new configuration has been laid out.
      getView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
          CategoriesFragment.this.getView().removeOnLayoutChangeListener(this);
          CategoriesFragment.this.applyMaxWidth(CategoriesFragment.this.listView);
        }
      });
    }
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    this.selectedPosition = position;
    position -= this.listView.getHeaderViewsCount();
    Object item = this.adapter.getItem(position);
    if (item instanceof Category) {
      Category category = (Category) item;
      this.selectedTag = category.getTag();
      if (DeviceUtils.isPhone(getContext())) {
        getChildFragmentManager().beginTransaction().replace(R.id.container_channels, ChannelListFragment.newInstanceWithSelection(category.getTag(), category.getId(), this.categoryType), ChannelListFragment.TAG).commitAllowingStateLoss();
      } else {
        this.adapter.setSelectedPosition(position);
        openCategory(category.getTag(), category.getId());
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Restores the base title whatever the back stack holds, unlike updateTitle.
    setTitleResources(this.categoryType == ChannelGroup.TV ? R.string.TvChannels : R.string.RadioChannels, 0);
    // On tablets with a bound adapter and an in-range position, replays the stored selection
    // through onItemClick.
    if (!(DeviceUtils.isPhone(getContext()) || this.listView == null || this.adapter == null || this.selectedPosition >= this.adapter.getCount())) {
      onItemClick(this.listView, null, this.selectedPosition, 0L);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (this.refreshLayout != null) {
      this.refreshLayout.setOnRefreshListener(this);
      UiHelper.styleSwipeRefresh(this.refreshLayout);
    }
    // Built from the registries' current contents; LoadCategoriesTask rebuilds it after a refresh.
    this.items = buildItems();
    if (this.channelsButton != null) {
      this.channelsButton.setOnClickListener(button -> onChannelsButtonClick(button));
      if (this.selectedCategory == null) {
        // Requires a non-empty list whose first item is a Category, because of the cast.
        this.selectedCategory = (Category) this.items.get(0);
      }
      this.channelsButton.setText(this.selectedCategory.getName());
    }
    if (this.listView != null) {
      this.adapter = new CategoryAdapter(getContext(), this.items);
      this.listView.setAdapter(this.adapter);
      this.listView.setOnItemClickListener(this);
    }
    // Unregisters the old listener first so repeated view creation does not add duplicates to the
    // child manager.
    if (this.backStackListener != null) {
      getChildFragmentManager().removeOnBackStackChangedListener(this.backStackListener);
    }
    this.backStackListener = new BackStackListener(this);
    getChildFragmentManager().addOnBackStackChangedListener(this.backStackListener);
  }
}
