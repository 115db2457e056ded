/*
 * Shows the user's favourite channels in a grid, one cell per channel holding the programme the
 * EpgCache has for that channel at the current time, or a placeholder when it has none. Network
 * loads run in EpgLoadTask, which on success clears needsReload and rebuilds the grid through
 * updateList(). Local broadcasts about favourite changes either rebuild at once or set flags that
 * onResume() acts on later. When there are no favourites after a successful load, an empty-state
 * view is added next to the fragment's root view. A long press removes a favourite, and the button
 * opens a channel picker.
 */
package tv.perception.android.favorites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import tv.perception.android.App;
import app.home.BaseFragment;
import app.session.ChannelRegistry2;
import app.session.EpgCache;
import app.session.SessionConfig;
import app.dialog.MessageDialogFragment;
import app.dialog.ListPickerDialog;
import app.dialog.ChannelListAdapter;
import app.model3.Feature;
import tv.perception.android.epg.EpgViewer;
import tv.perception.android.model.Epg;
import tv.perception.android.model.EpgPosition;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.views.FormattedTextView;
import tv.perception.clients.mobile.android.R;

/**
 * Fragment for displaying the Favorites view
 */
public class FavoritesFragment extends BaseFragment
    implements
    ListPickerDialog.ItemSelectListener {

  /**
   * These three views are filled by ButterKnife.bind in onCreateView and are null before that
   * call.
   */
  @BindView(R.id.SwipeRefresh)
  SwipeRefreshLayout swipeRefreshLayout;

  @BindView(R.id.absListView)
  GridView gridView;

  @BindView(R.id.new_favorite_fab)
  FloatingActionButton newFavoriteFab;

  /**
   * Recreated on each configuration change, so do not keep references to an older adapter.
   */
  private FavoritesAdapter adapter;
  /**
   * Stays false until a load succeeds; while false, an empty list hides the empty-state view
   * instead of showing it, so the "no favourites" message never appears before any data has
   * arrived.
   */
  private boolean loadedOnce;
  /**
   * At most one load is live at a time: loadEpgs() cancels a running task before it starts a new
   * one.
   */
  private EpgLoadTask loadTask;

  /**
   * needsReload makes onResume() start a network load; pendingUpdate only makes it rebuild the list from
   * cached data.
   */
  private boolean needsReload;
  /**
   * Set by the update receiver while the fragment is not resumed, and cleared by updateList().
   */
  private boolean pendingUpdate;

  private FavoritesUpdateReceiver updateReceiver = new FavoritesUpdateReceiver();
  /**
   * A pull to refresh sends the pull-refresh extra, which makes the task re-initialise ApiClient
   * before it fetches.
   */
  private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
    @Override
    public void onRefresh() {
      App.sendEvent(R.string.GaActionRefreshTvChannelFavorites);
      Bundle extras = new Bundle();
      extras.putBoolean("tv.perception.android.EXTRA_PULL_REFRESH", true);
      // The direction argument is not read by loadEpgs().
      loadEpgs(0, extras);
    }
  };


  private View.OnClickListener addClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      showSelectFavoritesDialog();
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set so that the first onResume() call after this starts a load.
    this.needsReload = true;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without attaching to the container, so the parent of this view is only set once the
    // fragment manager adds it; the empty-state helpers rely on that parent.
    View view = inflater.inflate(R.layout.favorites_gridview, container, false);

    ButterKnife.bind(this, view);

    this.swipeRefreshLayout.setOnRefreshListener(this.refreshListener);
    this.swipeRefreshLayout.setColorSchemeResources(R.color.skincolor);

    // the add button is only offered with the TV feature
    if (!SessionConfig.isFeatureEnabled(Feature.TV)) {
      this.newFavoriteFab.setVisibility(View.GONE);
    }
    // The click listener is set even when the button is hidden, so it has effect only while the TV
    // feature is on.
    this.newFavoriteFab.setOnClickListener(this.addClickListener);

    // Long presses on grid cells open the context menu built in onCreateContextMenu().
    registerForContextMenu(this.gridView);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Created here rather than in onCreateView, so the grid must already be bound when this runs.
    this.adapter = new FavoritesAdapter();

    this.gridView.setAdapter(this.adapter);
    this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds because updateList() only puts Epg items into the adapter; the tapped
        // cell view is passed along to the viewer.
        EpgViewer.open(
            getActivity(),
            ((Epg) adapter.getItem(position)).getChannelId(),
            0,
            view
        );
      }
    });

    IntentFilter filter = new IntentFilter();
    filter.addAction("update_channel_favorites");
    filter.addAction("update_vod_favorites");
    // Registered here and unregistered in onDestroy(); the two calls must stay paired.
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.updateReceiver, filter);

    // Reset with each new activity, so an empty result hides the empty state until the next
    // successful load.
    this.loadedOnce = false;
  }

  @Override
  public void onStart() {
    super.onStart();
    App.trackScreenName(getString(R.string.GaFavorites));
  }

  @Override
  public void onResume() {
    super.onResume();
    // A pending network load takes precedence, since its success path calls updateList(), which
    // also clears pendingUpdate.
    if (this.needsReload) {
      loadEpgs(0, null);
    } else if (this.pendingUpdate) {
      updateList();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The rebuild is deferred to the next pre-draw pass, after the grid has been laid out for the
    // new configuration; the listener removes itself so it runs only once.
    this.gridView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        // Removing a listener through an observer that is no longer alive throws
        // IllegalStateException, so that removal is skipped.
        if (gridView.getViewTreeObserver().isAlive()) {
          gridView.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        // A fresh adapter is set and filled from cached data only; no network load starts here.
        adapter = new FavoritesAdapter();
        gridView.setAdapter(adapter);
        updateList();
        // Returning true lets the pending draw go ahead.
        return true;
      }
    });
  }

  @Override
  public void onDestroyView() {
    // The empty-state view lives in the parent, not in the fragment's own view, so it must be
    // removed here or it would stay behind.
    hideEmptyState(getView());
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.updateReceiver);
    // Only a RUNNING task is cancelled; a task that is still PENDING keeps its reference and is
    // not cancelled.
    if (this.loadTask != null && this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
      this.loadTask.cancel(true);
      this.loadTask = null;
    }
    super.onDestroy();
  }

  @Override
  public void loadEpgs(int direction, Bundle extras) {
    // cancel(true) may interrupt the background work; a cancelled AsyncTask skips onPostExecute,
    // so it will not rebuild the list.
    if (this.loadTask != null && this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
      this.loadTask.cancel(true);
    }

    boolean pullRefresh =
        extras != null && extras.getBoolean("tv.perception.android.EXTRA_PULL_REFRESH", false);
    this.loadTask = new EpgLoadTask(this, pullRefresh);
    this.loadTask.execute();
  }

  /**
   * Picks made in the favourites picker trigger nothing in this fragment.
   */
  @Override
  public void onItemSelected(Object pickerType, int selectedIndex) {
  }

  @Override
  public void updateList() {
    // Cleared even when the fragment is not added, which drops a deferred rebuild in that case.
    this.pendingUpdate = false;
    if (isAdded()) {
      setToolbarTitle(R.string.Favorites, 0);

      ArrayList<Object> favoriteItems = new ArrayList<Object>();
      Iterator<Integer> iterator = ChannelRegistry2.getFavoriteChannelIds().iterator();
      while (iterator.hasNext()) {
        Integer channelId = iterator.next();
        // Example: channel 7 with no cached programme at the current time gets a placeholder Epg
        // built from 0, 7 and two zero times, so it still gets a cell.
        Epg epg = EpgCache.getEpgAt(channelId.intValue(), System.currentTimeMillis());
        if (epg == null) {
          epg = new Epg(0, channelId.intValue(), 0L, 0L);
        }
        favoriteItems.add(epg);
      }
      // The empty state shows only when the list is empty and a load has succeeded; an empty list
      // before the first successful load keeps it hidden.
      if (favoriteItems.size() > 0 || !this.loadedOnce) {
        hideEmptyState(getView());
      } else {
        showEmptyState(getContext(), getView());
      }
      // setup() is called on every rebuild, before the items are handed over.
      adapter.setup(getContext(), gridView);
      this.adapter.setItems(favoriteItems);
    }
  }

  @Override
  public void configureToolbar(Toolbar toolbar) {
    super.configureToolbar(toolbar);
    toolbar.getMenu().clear();
    toolbar.inflateMenu(R.menu.options_favorites_tv);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    getActivity().getMenuInflater().inflate(R.menu.context_favorites, menu);
    menu.setHeaderTitle(R.string.Favorites);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // Context menu selections are offered to each fragment in turn, so a fragment that is not
    // visible returns false to let another one handle the item.
    if (!getUserVisibleHint()) {
      return false;
    }

    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    if (item.getItemId() == R.id.option_delete_favorite) {
      // Only Epg items change the registry, but the list is rebuilt in either case.
      Object favoriteItem = this.adapter.getItem(info.position);
      if (favoriteItem instanceof Epg) {
        ChannelRegistry2.setChannelFavorite(((Epg) favoriteItem).getChannelId(), false);
      }
      updateList();
      return true;
    }
    return super.onContextItemSelected(item);
  }

  private void showSelectFavoritesDialog() {
    ArrayList<Object> allItems = new ArrayList<Object>();
    // The picker lists every channel in the registry, in registry order.
    for (int i = 0; i < ChannelRegistry2.getChannelCount(); i++) {
      allItems.add(ChannelRegistry2.getChannelAt(i));
    }

    ListPickerDialog dialog = ListPickerDialog.newInstance(
        getString(R.string.SelectFavorites),
        ChannelListAdapter.ListType.FAVORITES_TV_LIST,
        allItems,
        -1, // no selection
        this
    );
    dialog.show(getActivity().getSupportFragmentManager(), ChannelListAdapter.ListType.FAVORITES_TV_LIST.toString());
  }

  private void showEmptyState(Context context, View contentRootView) {
    if (contentRootView != null) {
      ViewGroup root = (ViewGroup) contentRootView.getParent();
      // Checking for an existing view first keeps repeated calls from stacking several empty-state
      // views.
      if (root.findViewById(R.id.no_favorites_layout) == null) {
        View emptyStateContainer =
            LayoutInflater.from(context).inflate(R.layout.no_favorites_layout, null);
        fillEmptyMessage(emptyStateContainer);
        root.addView(emptyStateContainer);
      }
    }
  }

  private void fillEmptyMessage(View emptyStateContainer) {
    FormattedTextView emptyMessageTextView =
        (FormattedTextView) emptyStateContainer.findViewById(R.id.no_favorites_text);
    String noFavoritesMessage = getContext().getString(R.string.NoFavorites);
    String addFavoritesMessage = null;
    if (SessionConfig.isFeatureEnabled(Feature.TV)) {
      addFavoritesMessage = getContext().getString(R.string.FavoritesAddOption);
    }
    // Example: with the TV feature on, the text is the no-favourites message, a blank line, then
    // the add hint; with it off, only the first message.
    String formattedMessage =
        noFavoritesMessage + (addFavoritesMessage != null ? "\n\n" + addFavoritesMessage : "");
    emptyMessageTextView.setText(formattedMessage);
    // Formatting is applied after the text is set, so it works on the final combined string.
    emptyMessageTextView.applyFormatting();
  }

  private void hideEmptyState(View contentRootView) {
    if (contentRootView != null) {
      ViewGroup root = (ViewGroup) contentRootView.getParent();
      // Searches the parent, where showEmptyState() placed the view; a missing view or a null root
      // view makes this a no-op.
      View existingEmptyState = root.findViewById(R.id.no_favorites_layout);
      if (existingEmptyState != null) {
        root.removeView(existingEmptyState);
      }
    }
  }

  private class FavoritesUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // A VOD favourite change forces a network reload on the next onResume(); other updates only rebuild
      // from cached data.
      if (intent.getExtras().getBoolean("is_vod_content_favorited")) {
        needsReload = true;
      }

      // When isResumed() is false, the rebuild is deferred to onResume() through pendingUpdate.
      if (isResumed()) {
        updateList();
      } else {
        pendingUpdate = true;
      }
    }
  }

  /**
   * Being static, the task holds no implicit reference to the fragment; it reaches it only through
   * the WeakReference, which can return null once the fragment is gone.
   */
  private static class EpgLoadTask extends AsyncTask<Void, Void, ApiResponse> {
    private WeakReference<FavoritesFragment> fragmentRef;
    private boolean pullRefresh;

    public EpgLoadTask(FavoritesFragment fragment, boolean pullRefresh) {
      this.fragmentRef = new WeakReference<>(fragment);
      this.pullRefresh = pullRefresh;
    }

    private FavoritesFragment getFragment() {
      if (this.fragmentRef != null) {
        return this.fragmentRef.get();
      }
      return null;
    }

    @Override
    protected void onPreExecute() {
      // Each step re-reads the reference, because the fragment can be collected between steps.
      if (getFragment() != null) {
        getFragment().swipeRefreshLayout.setRefreshing(true);
      }
    }

    @Override
    protected ApiResponse doInBackground(Void... voids) {
      // Only a pull to refresh re-initialises ApiClient before the EPG request.
      if (this.pullRefresh) {
        ApiClient.initialize(SessionConfig.isFeatureEnabled(Feature.LOGIN), true, true);
      }
      // Asks for the favourite channels at the current time; the response is only checked for an
      // error, and the list itself is rebuilt from EpgCache.
      return ApiClient.getEpg(
          EpgPosition.get(ChannelRegistry2.getFavoriteChannelIds(), System.currentTimeMillis()), 0);
    }

    @Override
    protected void onPostExecute(ApiResponse response) {
      handleResponse(response);
    }

    protected void handleResponse(ApiResponse response) {
      FavoritesFragment fragment = getFragment();
      if (fragment != null) {
        // The view may already be destroyed when the task finishes, so the refresh spinner is
        // stopped only while it is still bound.
        if (fragment.swipeRefreshLayout != null) {
          fragment.swipeRefreshLayout.setRefreshing(false);
        }

        // On error needsReload stays set, so the next onResume() tries the load again.
        if (response.getErrorType() != 0) {
          MessageDialogFragment.showApiErrorForFragment(fragment.getFragmentManager(), fragment, response);
        } else {
          // Both flags change only on success, which lets the empty state appear from here on.
          fragment.needsReload = false;
          fragment.loadedOnce = true;
          fragment.updateList();
        }
      }
    }
  }
}
