/*
 * Home screen that lists content categories in a vertical RecyclerView backed by a CategoryAdapter
 * and filled by a HomePresenter, which reports back through the HomeView callbacks. Each category
 * the presenter reports gets one-shot reload timers on refreshHandler and expiryHandler, tokened
 * by category id. A timer that fires while the fragment is not resumed queues its category in
 * pendingCategories, and onResume replays that queue. onPause saves the adapter's categories to
 * the shared bundle holder and cancels every timer. onViewCreated restores those categories or
 * starts a full load, and onResume reschedules them. EventBus events, received between onStart and
 * onStop, trigger either a single-row reload or a full reload.
 */
package app.home2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.os.HandlerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import app.bottomnav.BoolSource;
import app.category.CategoryAdapter;
import app.dialog.MessageDialogFragment;
import app.home.ActivityLifecycleTracker;
import app.home.BaseFragment;
import app.home.HomeActivity;
import app.home3.HomePresenter;
import app.home3.HomePresenterImpl;
import app.home3.HomeView;
import app.items.CategoryListener;
import app.menu.MenuController;
import app.menu.MenuItemHandler;
import app.menu.MenuListener;
import app.model.items.ContentItem;
import app.model3.HomeSection;
import app.model3.ResultType;
import app.mycontent.MyContentFragment;
import app.mycontent.MyContentManager;
import app.relay.RelayRecord;
import ii.RestrictedEvent;
import app.rows.AdapterBuilder;
import app.session.UserSession;
import app.util2.DisplayUtils;
import app.util2.FileLogger;
import app.util2.GridLayouts;
import app.util2.UiHelper;

import home.CategoryContentFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import tv.perception.android.App;
import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.net.ApiException;
import tv.perception.android.restrictions.RestrictedService;
import tv.perception.android.views.bottomNavigation.BottomNavigationManager;
import tv.perception.clients.mobile.android.R;

public class HomeFragment extends BaseFragment implements HomeView, CategoryListener, BoolSource, CategoryAdapter.OnSeeAllListener {

    /**
     * Key under which saveAdapterData stores the category bundle in App.getBundleHolder();
     * onViewCreated reads it back under the same key.
     */
    public static final String STATE_KEY = HomeFragment.class.getName();

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CategoryAdapter adapter;

    /**
     * Mirrors the last onLoading value. saveAdapterData stores nothing while it is true.
     */
    private boolean loading;
    /**
     * True from the moment the delayed indicator show is posted until it runs or is cancelled. It
     * stops setRefreshIndicator(true) from queuing a second show.
     */
    private boolean refreshPending = false;
    private final Handler mainHandler = new Handler(Looper.myLooper());
    /**
     * Holds only the delayed showRefreshIndicator callback, so removing all of its callbacks with
     * a null token cancels nothing else.
     */
    private final Handler delayHandler = new Handler(Looper.myLooper());
    private MenuController<MenuItemHandler> menuController;
    /**
     * Id objects used as handler tokens for the refresh and expiry timers (see tokenFor). They are
     * cleared together with the timers in onPause and clearHomeScreen.
     */
    private final Set<Object> refreshIds = new HashSet<>();
    private final Set<Object> expiryIds = new HashSet<>();
    /**
     * Categories whose refresh fired while paused, replayed on resume. May hold duplicates; null
     * after onDestroy.
     */
    private List<ApiContentCategory> pendingCategories;
    private HomePresenter presenter;
    private Handler refreshHandler;
    private Handler expiryHandler;
    /**
     * Created once in the constructor, so each new view in onViewCreated gets the same listener
     * instance.
     */
    private final SwipeRefreshLayout.OnRefreshListener refreshListener;

    public HomeFragment() {
        refreshListener = this::onRefreshRequested;
    }

    /**
     * Rebinds a single adapter row; it does nothing before onViewCreated creates the adapter.
     */
    private void refreshAdapter(int position) {
        FileLogger.log("[HOME][LIFECYCLE] refreshAdapter()");
        if (adapter != null) adapter.notifyItemChanged(position);
    }

    /**
     * Snapshots the adapter's categories into the shared bundle holder so onViewCreated can
     * rebuild the list without a network load.
     */
    private void saveAdapterData() {
        // While a load is running, or before the adapter exists, the holder is left untouched and
        // keeps any earlier bundle.
        if (loading || adapter == null) return;

        ArrayList<ApiContentCategory> categories = new ArrayList<>(adapter.getItems());

        if (!categories.isEmpty()) {
            Bundle bundle = new Bundle();

            // i walks a second call to adapter.getItems() in step with the copy above, so
            // both must yield the same order.
            int i=0;
            for (ApiContentCategory category : adapter.getItems()) {
                List<ContentItem> items = category.getResponseData();
                // Categories with null or empty data keep whatever response data they already had.
                if (items != null && !items.isEmpty())
                    categories.get(i).setResponseData(new ArrayList<>(items));
                i++;
            }

            bundle.putSerializable("adapter_data_categories_content_tag", categories);
            App.getBundleHolder().putShared(HomeFragment.STATE_KEY, bundle);
        }
    }

    /**
     * Showing is delayed by 300 ms, while hiding is immediate and cancels any queued show. For
     * example, a load that finishes after 200 ms calls this with false first, so the spinner never
     * appears.
     */
    private void setRefreshIndicator(boolean shown) {
        if (refreshLayout == null) return;

        if (shown) {
            // Skipped when the spinner is already visible or a show is already queued.
            if (!refreshLayout.isRefreshing() && !refreshPending) {
                refreshPending = true;
                delayHandler.postDelayed(this::showRefreshIndicator, 300L);
            }
        } else {
            refreshPending = false;
            delayHandler.removeCallbacksAndMessages(null);
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Sets up to two one-shot reloads for a category: one after getRefreshInterval() milliseconds,
     * and one at the absolute epoch-millisecond time getRefreshAtTimestamp(). Both run
     * refreshCategory, and nothing here posts them again.
     */
    private void scheduleRefresh(ApiContentCategory category) {
        Integer catId = category.getCategoryId();
        long expiryTime = category.getRefreshAtTimestamp();
        long interval = category.getRefreshInterval();

        // An interval of zero or less means no periodic timer.
        if (interval > 0) {
            // The id object already held in the set is reused as the token, so an earlier callback
            // that may still be queued is removed before the new one is posted.
            Object refreshToken = tokenFor(refreshIds, catId);
            refreshHandler.removeCallbacksAndMessages(refreshToken);
            HandlerCompat.postDelayed(refreshHandler, createRefreshTask(category), refreshToken, interval);
        }

        // A timestamp at or before now is skipped. For example, if refreshAt is now plus 60000,
        // the task is posted with a delay of about 60000 ms.
        if (expiryTime > 0 && expiryTime > System.currentTimeMillis()) {
            Object expiryToken = tokenFor(expiryIds, catId);
            expiryHandler.removeCallbacksAndMessages(expiryToken);
            HandlerCompat.postDelayed(expiryHandler, createRefreshTask(category), expiryToken, expiryTime - System.currentTimeMillis());
        }
    }

    /**
     * Handler matches tokens by identity, so two equal but distinct Integer objects for one id
     * would not cancel each other's callbacks. This returns the first equal object already in the
     * set; for example, id 1000 boxed twice yields the same stored instance both times. A null id
     * matches a stored null.
     */
    private static Object tokenFor(Set<Object> ids, Object id) {
        for (Object known : ids) {
            if (known == id || (known != null && known.equals(id))) return known;
        }
        ids.add(id);
        return id;
    }

    /**
     * Cancels every timer, forgets all tokens and empties the adapter. pendingCategories is left
     * alone; onCommand and onNotifyEvent clear it themselves.
     */
    private void clearHomeScreen() {
        FileLogger.log("[HOME] clearHomeScreen()");
        refreshHandler.removeCallbacksAndMessages(null);
        expiryHandler.removeCallbacksAndMessages(null);

        refreshIds.clear();
        expiryIds.clear();
        if (adapter != null) adapter.clearAll();
    }

    /**
     * The lambda captures the category object, so the reload uses that object's state at the
     * moment the timer fires.
     */
    private Runnable createRefreshTask(ApiContentCategory category){
        return () -> refreshCategory(category);
    }

    /**
     * When resumed, it rebinds the LAST_WATCHED row, marks the category for a REFRESH that ignores
     * errors, and asks the presenter to reload it. Otherwise the category is queued for onResume.
     */
    private void refreshCategory(ApiContentCategory contentCategory) {
        if (presenter == null) return;
        if (isResumed()) {
            FileLogger.log("[HOME][REFRESH] refresh category");
            int index = adapter.indexOfType(HomeSection.LAST_WATCHED);
            if (index >= 0) refreshAdapter(index);

            contentCategory.setRequestAction(HomePresenterImpl.LoadAction.REFRESH);
            contentCategory.setIgnoreError(true);
            presenter.reloadCategory(contentCategory);
            // List.remove drops only the first equal entry, if there is one.
            pendingCategories.remove(contentCategory);
        } else {
            // Refreshed on the next resume
            FileLogger.log("[HOME][REFRESH] adding to pending categories");
            pendingCategories.add(contentCategory);
        }
    }

    /**
     * The swipe gesture sends an analytics event and then performs the same full reload as
     * onCommand.
     */
    private void onRefreshRequested() {
        FileLogger.log("[HOME][REFRESH] onRefreshListener()");
        App.sendRefreshEvent(R.string.GaActionRefreshHomeScreen);
        onCommand(0, null);
    }

    /**
     * Clears only when getContext() returns non-null.
     */
    private void reloadIfAttached() {
        // Runs posted from onHomeCategories, so the fragment may have detached by the time it
        // executes.
        if (getContext() != null) {
            clearHomeScreen();
        }
    }

    /**
     * Clearing refreshPending lets a later setRefreshIndicator(true) queue another show.
     */
    private void showRefreshIndicator() {
        refreshPending = false;
        if (refreshLayout != null) refreshLayout.setRefreshing(true);
    }

    /**
     * Creates a new instance of {@link HomeFragment}.
     *
     * @return New instance of {@link HomeFragment}
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onEmptyCategory(ApiContentCategory category) {
        FileLogger.log("[HOME][REFRESH] onRemoveHomeCategory() name=" + category.getName());
        // The row is removed by category id.
        if (adapter != null) adapter.removeCategory(category.getCategoryId());
    }

    @Override
    public void onHomeCategories(List<ApiContentCategory> categories) {
        FileLogger.log("[HOME][REFRESH] onHomeCategoryRootResponse()");
        // The categories argument is not used. Clearing is deferred to a later turn of
        // mainHandler's looper.
        mainHandler.post(this::reloadIfAttached);
    }

    @Override
    public View getRecyclerView() {
        return recyclerView;
    }

    /**
     * refreshHandler, expiryHandler and pendingCategories exist only between here and onDestroy. Other
     * methods use them without null checks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLogger.log("[HOME][LIFECYCLE] onCreate()");

        imageVisible = true;
        refreshHandler = new Handler();
        expiryHandler = new Handler();
        pendingCategories = new ArrayList<>();
        // The presenter gets this fragment as its HomeView, so all load results come back through
        // the callbacks below.
        presenter = new HomePresenterImpl(this);

        menuController = new MenuController<>();
        menuController.addHandler(new MenuListener(this));
    }

    @Override
    public boolean isScrollable() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FileLogger.log("[HOME][LIFECYCLE] onCreateView()");
        return inflater.inflate(R.layout.home_fragment, container, false);
    }

    /**
     * Nulling presenter makes refreshCategory, onCommand, onNotifyEvent and onLoadMore return
     * early for callbacks that arrive after destroy.
     */
    @Override
    public void onDestroy() {
        FileLogger.log("[HOME][LIFECYCLE] onDestroy()");
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        if (menuController != null) menuController.destroy();

        // Timers are cancelled before the handlers are dropped, so no queued refresh runs after
        // destroy.
        refreshHandler.removeCallbacksAndMessages(null);
        refreshHandler = null;

        expiryHandler.removeCallbacksAndMessages(null);
        expiryHandler = null;

        pendingCategories = null;

        super.onDestroy();
    }

    @Override
    public boolean isRootScreen() {
        return true;
    }

    @Override
    public void onApiError(ApiException apiException) {
        // The dialog needs isResumed(), isVisible() and a host activity that is not finishing.
        boolean hasActivity = isResumed() && isVisible() && getActivity() != null && !getActivity().isFinishing();
        FileLogger.log("[HOME][REFRESH] onError() isVisible=" + hasActivity);

        if (hasActivity) {
            int code = apiException.getErrorCode();

            // Codes 36 and -22 are always silent. 37 and 29 are silent only when the argument
            // reference is profileGuid. Codes accepted by DisplayUtils.isLoginError are silent
            // except 15.
            boolean ignoreError = (code == 36)
                    || ((code == 37 || code == 29)
                    && "profileGuid".equals(apiException.getErrorDetails().getArgumentReference()))
                    || (DisplayUtils.isLoginError(code) && code != 15)
                    || code == -22;

            // Shown through the parent fragment manager.
            if (!ignoreError) MessageDialogFragment.showApiException(apiException, getParentFragmentManager());
        }
    }

    @Override
    public void onToolbarCreated(Toolbar topbar) {
        menuController.bindToolbar(topbar);
    }

    @Override
    public void onLoadComplete() {
        FileLogger.log("[HOME][REFRESH] onCompleted()");
        // Ends the loading state, which hides the indicator and lets saveAdapterData store data
        // again.
        onLoading(false);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return menuController.handleMenuItem(item) || super.onMenuItemSelected(item);
    }

    @Override
    public void onCategoryUpdated(ApiContentCategory category, HomePresenterImpl.LoadAction action) {
        List<ContentItem> contentItems = category.getResponseData();
        String name = category.getName();

        if (adapter != null) {
            // A known category that arrives empty is removed. A category not yet in the adapter is
            // added even when its data is empty, because this first test requires
            // containsCategory.
            if (adapter.containsCategory(category) && (contentItems == null || contentItems.isEmpty())) {
                FileLogger.log("[HOME][REFRESH] onHomeCategoryResponse() REMOVING EMPTY: name=" + name);
                adapter.removeCategory(category.getCategoryId());
            } else if (!adapter.containsCategory(category)) {
                FileLogger.log("[HOME][REFRESH] onHomeCategoryResponse() ADDING: name=" + name);
                adapter.addCategory(category);
            } else if (action == HomePresenterImpl.LoadAction.REFRESH) {
                FileLogger.log("[HOME][REFRESH] onHomeCategoryResponse() REFRESHING: name=" + name);
                adapter.updateContentsOfCategory(category);
            } else {
                FileLogger.log("[HOME][REFRESH] onHomeCategoryResponse() APPENDING: name=" + name);
                adapter.updateCategory(category);
            }
        } else {
            FileLogger.log("[HOME][REFRESH] onHomeCategoryResponse() -> SKIPPING: name=" + name);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        FileLogger.log("[HOME][LIFECYCLE] onPause()");
        // Saved before the timers are cancelled. onResume reschedules every category, and new
        // tokens are taken because the id sets are emptied here.
        saveAdapterData();

        refreshHandler.removeCallbacksAndMessages(null);
        expiryHandler.removeCallbacksAndMessages(null);

        refreshIds.clear();
        expiryIds.clear();
    }

    /**
     * command and bundle are only logged. The full load supersedes queued category refreshes, so
     * they are dropped. Does nothing after onDestroy.
     */
    @Override
    public void onCommand(int command, Bundle bundle) {
        FileLogger.log("[HOME][REFRESH] onRetryConnection() id:" + command + " args:" + bundle);
        // presenter is null only after onDestroy.
        if (presenter == null) return;

        clearHomeScreen();
        presenter.loadHome();
        pendingCategories.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        FileLogger.log("[HOME][LIFECYCLE] onResume()");
        App.trackScreenName(getString(R.string.GaHome));
        resetCloseIcon();
        refreshScreen();

        // A full reload runs when profile selection is required or adapter.getItemCount() is 0.
        // Pending refreshes are replayed next.
        if (UserSession.isProfileSelectionRequired() || adapter.getItemCount() == 0)
                onCommand(0, null);

        if (presenter == null) return;

        boolean refreshedLatestSeen = false;
        // Iterating a LinkedHashSet copy drops duplicate entries while keeping queue order. It
        // also lets pendingCategories.remove run inside the loop without a
        // ConcurrentModificationException.
        for (ApiContentCategory category : new LinkedHashSet<>(pendingCategories)) {
            FileLogger.log("[HOME][REFRESH] refreshing pending category");
            // Records that LAST_WATCHED was just reloaded, so the loop below does not reload it a
            // second time.
            if (category.getType() == HomeSection.LAST_WATCHED) refreshedLatestSeen = true;
            presenter.reloadCategory(category);
            pendingCategories.remove(category);
        }

        // onPause cancelled every timer, so each category is rescheduled. LAST_WATCHED is instead
        // reloaded at once, unless a pending refresh just did so.
        for (ApiContentCategory category : adapter.getItems()) {
            if (!refreshedLatestSeen && category.getType() == HomeSection.LAST_WATCHED) {
                presenter.reloadCategory(category);
                pendingCategories.remove(category);
            } else {
                scheduleRefresh(category);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FileLogger.log("[HOME][LIFECYCLE] onConfigurationChanged()");

        // After the next layout pass, the adapter is reattached so every row is rebuilt for the
        // new configuration. The scroll position is saved first and restored afterwards. The
        // listener removes itself, so this runs once per configuration change.
        requireView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                requireView().removeOnLayoutChangeListener(this);
                Parcelable state = layoutManager.onSaveInstanceState();
                recyclerView.setAdapter(adapter);
                layoutManager.onRestoreInstanceState(state);
            }
        });
    }

    @Override
    public void onLoading(boolean loading) {
        FileLogger.log("[HOME][REFRESH] onLoading() isLoading=" + loading);
        this.loading = loading;
        // The same loading state is forwarded to the promotion listener when one is set.
        if (getPromotionListener() != null) getPromotionListener().onLoading(loading);

        setRefreshIndicator(loading);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(RelayRecord record){
        FileLogger.log("[HOME][EVENT] onNotifyEvent()");
        if (record == null) return;

        boolean hasMyContent = getParentFragmentManager().findFragmentByTag(MyContentFragment.Companion.getTag()) != null;
        // The removeStickyEvent call is skipped only when MyContentFragment is present and the record came from
        // MyContentManager without having been relayed.
        if (!hasMyContent || !record.getFromClass().equals(MyContentManager.class.getName()) || record.isRelayed())
            EventBus.getDefault().removeStickyEvent(RelayRecord.class);

        HomeSection type = null;
        try {
            // An unknown type name throws IllegalArgumentException, leaving type null so the
            // method returns below.
            type = HomeSection.valueOf(record.getType());
        } catch (IllegalArgumentException ignored) {}

        if (type == null || presenter == null || adapter == null) return;

        int categoryIndex = -1;
        if (type == HomeSection.LAST_WATCHED) {
            categoryIndex = adapter.indexOfTypeAndContents(HomeSection.LAST_WATCHED, ResultType.MIXED);
        } else if (type == HomeSection.RECENT_RECORDINGS) {
            categoryIndex = adapter.indexOfTypeAndContents(HomeSection.RECENT_RECORDINGS, ResultType.MIXED);
        } else if (type == HomeSection.CONTENT_CATEGORY && record.getFromClass().equals(MyContentManager.class.getName())) {
            int profileId = MyContentManager.MyContentOps.getProfileId();
            // A profile id of 0 finds no row and so also leads to a full reload.
            if (profileId != 0) categoryIndex = adapter.indexOfCategoryId(profileId);
        }

        if (categoryIndex >= 0) {
            ApiContentCategory category = adapter.getItems().get(categoryIndex);
            if (category != null) {
                // Removed from the queue so onResume does not reload the category again.
                pendingCategories.remove(category);
                category.setRequestAction(HomePresenterImpl.LoadAction.REFRESH);
                presenter.reloadCategory(category);
            }
        } else {
            pendingCategories.clear();
            clearHomeScreen();
            presenter.loadHome();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRestrictedEvent(RestrictedEvent event){
        FileLogger.log("[HOME][EVENT] onRestrictedEvent()");
        if (event == null) return;
        String name = event.getSource();

        // Only events from ActivityLifecycleTracker or RestrictedService reach the adapter, over
        // the whole range 0 to adapter.getItemCount().
        if ((ActivityLifecycleTracker.class.getName().equals(name) || RestrictedService.class.getName().equals(name)) && adapter != null)
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        FileLogger.log("[HOME][LIFECYCLE] onSaveInstanceState()");
        super.onSaveInstanceState(outState);
        // Saved both here and in onPause.
        saveAdapterData();
    }

    @Override
    public boolean onTabReselected() {
        // Returns true only when the list was not flush at the top and a smooth scroll to position
        // 0 was started; the app bar is also expanded when present.
        View topChild = layoutManager.getChildAt(0);
        boolean scrolled = false;
        if (topChild != null && topChild.getTop() != 0) {
            recyclerView.smoothScrollToPosition(0);
            // The host activity is cast to HomeActivity.
            AppBarLayout appBarLayout = ((HomeActivity) getHostActivity()).getAppBarLayout();
            scrolled = true;
            if (appBarLayout != null) appBarLayout.setExpanded(true, true);
        }
        return scrolled;
    }

    @Override
    public void onStart() {
        super.onStart();
        FileLogger.log("[HOME][LIFECYCLE] onStart()");
        // Registration is paired with unregister in onStop, so events arrive only while the
        // fragment is started.
        EventBus.getDefault().register(this);
        setTitleAndSubtitle(null, null);
    }

    @Override
    public void onCategoryReceived(ApiContentCategory category) {
        FileLogger.log("[HOME][REFRESH] onHomeCategoryRefresh() name=" + category.getName());
        // Each category reported by the presenter gets its timers rescheduled, replacing any
        // earlier ones with the same token.
        scheduleRefresh(category);
    }

    @Override
    public void onStop() {
        super.onStop();
        FileLogger.log("[HOME][LIFECYCLE] onStop()");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);

        // Restoring reads the shared bundle holder rather than the savedInstance argument.
        Bundle savedInstanceState = App.getBundleHolder().getShared(STATE_KEY);
        FileLogger.log("[HOME][LIFECYCLE] onViewCreated()" + savedInstanceState);

        refreshLayout = view.findViewById(R.id.SwipeRefresh);
        UiHelper.styleSwipeRefresh(refreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);

        // A fresh, empty adapter is created for every view; this fragment serves as its listeners.
        adapter = new CategoryAdapter(requireActivity(), new ArrayList<>(), AdapterBuilder.DelegateType.HOME, this, this);

        recyclerView = view.findViewById(R.id.sectionsRecyclerView);
        layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setItemViewCacheSize(4);
        recyclerView.setAdapter(adapter);
        // Restore cached categories, otherwise load them
        if (presenter != null) {
            if (savedInstanceState != null && savedInstanceState.getSerializable("adapter_data_categories_content_tag") != null) {
                ArrayList<ApiContentCategory> categories = (ArrayList<ApiContentCategory>) savedInstanceState.getSerializable("adapter_data_categories_content_tag");
                if (categories == null || categories.isEmpty()) {
                    presenter.loadHome();
                    pendingCategories.clear();
                } else {
                    for (ApiContentCategory category : categories) {
                        adapter.addCategory(category);
                    }
                }
            } else {
                presenter.loadHome();
                pendingCategories.clear();
            }
        }
    }

    @Override
    public void onSeeAllClicked(ApiContentCategory category, GridLayouts.ImageRatio imageRatio) {
        // The category whose id equals the My Content profile id opens MyContentFragment. Any
        // other category opens a CategoryContentFragment with a copy of its loaded items.
        if (category.getCategoryId() == MyContentManager.MyContentOps.getProfileId()) {
            BottomNavigationManager.openFragment(requireActivity(), MyContentFragment.Companion.newInstance(), true);
        } else {
            CategoryContentFragment.Companion.show(getParentFragmentManager(), new ArrayList<>(category.getResponseData()), category.getCategoryId(), category.getType(), category.getTotalContents(), category.getName(), imageRatio, category.getContentsType());
        }
    }

    @Override
    public void onLoadMoreContent(Object object, int startIndex, int itemCount) {
        FileLogger.log("[HOME][REFRESH] onLoadMoreContent()");
        // object is cast to the Integer category id. Requests span startIndex to startIndex + 10,
        // so startIndex 20 asks for 20 to 30, and the ADD result reaches the appending branch of
        // onCategoryUpdated.
        if (presenter != null)
            presenter.loadCategoryPage((Integer) object, startIndex, startIndex + 10, itemCount, HomePresenterImpl.LoadAction.ADD);
    }

}
