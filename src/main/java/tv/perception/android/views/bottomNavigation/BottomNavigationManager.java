/*
 * Builds and drives the bottom tab bar of a HomeActivity: it reads the tab order from resources,
 * filters tabs by session features and login state, keeps the first five available tabs in the bar
 * and puts the rest into a "more" map, then creates one view per bar tab. Taps flow from
 * onNavigationChanged through selectItem into navigateToMenuItemWithReuse, which builds the screen
 * fragment and passes it to openFragment, where commits are debounced on a shared static Handler.
 * Back stack changes and onResume go the other way: syncSelectedItemWithLoadedFragment maps the
 * fragment in the content frame back to a highlighted tab. selectedPosition is the shared record
 * of the highlighted bar index, and onDestroy nulls the maps and views, so the manager is unusable
 * afterwards.
 */
package tv.perception.android.views.bottomNavigation;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.bottomnav.BottomNavBackStackListener;
import app.bottomnav.BoolSource;
import app.bottomnav.BottomNavItemView;

import moremenu.MoreMenuFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.search.SearchFragment;
import search.SearchSuggestionsFragment;

import app.session.Session;
import app.session.SessionConfig;

import app.profiles.PortalTabletFragment;
import app.profiles.SettingsFragment;

import app.model3.ChannelGroup;
import app.model3.Feature;
import app.model3.NavigationTab;

import app.home.BaseFragment;
import app.home.HomeActivity;

import app.favorites.FavoritesFragment2;

import app.util2.DeviceUtils;
import app.util2.FileLogger;
import app.util2.TextHelper;

import tv.perception.android.App;
import tv.perception.android.model.MenuElement;
import tv.perception.clients.mobile.android.R;

import app.account.LoginFragment;
import app.account.ProfileSelectionFragment;

import app.pvr.sections.PvrPortalFragment;

import app.mycontent.MyContentFragment;

import app.packages.SubscriptionsFragment;

import app.vod.category.VodPortalFragment;

import app.channels.CategoriesFragment;

import home.CategoryContentFragment;

import app.timeline.TimelineFragment;

import app.home2.HomeFragment;

/**
 * Manager class that keeps the state of the bottom navigation.
 */
public class BottomNavigationManager {

  /**
   * Static, so it is shared by every manager instance: the removeCallbacksAndMessages(null) call
   * in openFragment cancels a pending commit queued by any of them.
   */
  private static final Handler handler = new Handler();
  private BottomNavigationView bottomNavigationView;
  /**
   * Each entry must be the exact name of a NavigationTab constant, because rebuildMenuItems
   * resolves it with valueOf, which throws IllegalArgumentException for an unknown name.
   */
  private final String[] menuOrder;
  /**
   * Keys iterate in insertion order, which is the sorted tab order, and each MenuElement position
   * equals its view index in the bar, because refreshMenuItemViews adds views in this same order.
   */
  private Map<NavigationTab, MenuElement> primaryElements = new LinkedHashMap<>();
  private Map<NavigationTab, MenuElement> moreElements = new LinkedHashMap<>();
  /**
   * Index of the highlighted bar item, or -1 when none is; selectItem compares against it to tell
   * a first tap from a reselection.
   */
  private int selectedPosition = -1;
  private HomeActivity activity;

  public BottomNavigationManager(final HomeActivity activity) {
    this.activity = activity;
    menuOrder = activity.getResources().getStringArray(R.array.menu_order);
    bottomNavigationView = activity.findViewById(R.id.bottom_navigation);
    bottomNavigationView.setOnNavigationChangeListener((view, position) -> onNavigationChanged(view, position));

    // The listener is given this manager, so back stack changes can reach onBackStackChanged
    // through notifyBackStackChanged.
    this.activity.getSupportFragmentManager().addOnBackStackChangedListener(new BottomNavBackStackListener(this));
  }

  /**
   * Finds the bar element whose position matches and opens its screen. openRoot is true only for
   * taps on the bar; programmatic calls pass false and always navigate. If no element has that
   * position, nothing happens.
   */
  private void selectItem(int position, Bundle extras, boolean openRoot) {
    FileLogger.log("[NAVIGATION] selectItem position=" + position);

    for (Map.Entry<NavigationTab, MenuElement> entry : primaryElements.entrySet()) {
      // Detect which fragment we should show for the selected position.
      if (position == entry.getValue().getPosition()) {
        if (openRoot && selectedPosition == position) { // if openRoot is enabled and we are already selected,
          // don't do anything if the expanded view is visible
          Fragment contentFragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
          // A fragment that implements BoolSource may consume the reselection, for example to
          // collapse an expanded view, and then no navigation happens.
          if (contentFragment instanceof BoolSource && ((BoolSource) contentFragment).onTabReselected()) {
            break;
          }

          // if we press the more for the second time, open the more screen.
          if (entry.getValue().getResourceAction() == NavigationTab.MORE) {
            // reuseTag is false, so a fresh More screen replaces the current one instead of
            // reusing an instance already held by the fragment manager.
            openFragment(activity, MoreMenuFragment.Companion.newInstance(), false);
          } else {
            this.navigateToMenuItem(entry.getValue().getResourceAction(), extras);
          }
        } else {
          // selectedPosition is updated inside the argument; with userAction false, selectMenuItem
          // only highlights the view and does not call back into selectItem.
          selectMenuItem(null, selectedPosition = entry.getValue().getPosition(), false);
          this.navigateToMenuItem(entry.getValue().getResourceAction(), extras);
        }
        break;
      }
    }
  }

  private void selectPosition(int position) {
    selectItem(position, null, true);
  }

  private void onNavigationChanged(View view, int position) {
    FileLogger.log("[NAVIGATION] onNavigationChanged position=" + position);
    // Bar taps always take the reselection-aware path, because selectPosition passes openRoot as
    // true.
    selectPosition(position);
  }

  /**
   * Method for building the menu items in the given order of the tabs.
   *
   * @param elements The map of the elements that will be filled. It is generated inside this method.
   */
  private void buildMenuElements(Map<NavigationTab, MenuElement> elements, List<NavigationTab> tabs) {
    // The position stored in each MenuElement is the list index i, so a tab skipped here still
    // consumes its index; rebuildMenuItems passes only tabs that isItemAvailable accepted.
    for (int i = 0; i < tabs.size(); i++) {
      NavigationTab menuItem = tabs.get(i);
      switch (menuItem) {
        case HOME:
          elements.put(menuItem,
              new MenuElement(R.string.Home, R.drawable.ic_drawer_home, menuItem, i));
          break;
        case SEARCH:
          elements.put(menuItem,
              new MenuElement(R.string.Search, R.drawable.ic_drawer_search, menuItem, i));
          break;
        case MORE:
          elements.put(menuItem,
              new MenuElement(R.string.More, R.drawable.ic_drawer_more, menuItem, i));
          break;
        case LOGIN:
          // Feature checks here repeat the ones in isItemAvailable, so the two switch statements
          // must stay in agreement.
          if (!SessionConfig.hasFeature(Feature.LOGIN)) {
            continue;
          }
          if (!Session.isLoggedIn()) {
            elements.put(menuItem,
                new MenuElement(R.string.Login, R.drawable.ic_drawer_login, menuItem, i));
          }
          break;
        case TV_GUIDE:
          if (!SessionConfig.hasFeature(Feature.EPG)) {
            continue;
          }
          elements.put(menuItem,
              new MenuElement(R.string.TvGuide, R.drawable.ic_drawer_epg, menuItem, i));
          break;
        case CHANNELS:
          elements.put(menuItem,
              new MenuElement(R.string.TvChannels, R.drawable.ic_drawer_channels, menuItem, i));
          break;
        case VOD:
          if (!SessionConfig.hasFeature(Feature.VOD)) {
            continue;
          }
          elements.put(menuItem,
              new MenuElement(R.string.VideoOnDemandShort, R.drawable.ic_drawer_vod, menuItem, i));
          break;
        case FAVORITES:
          elements.put(menuItem,
              new MenuElement(R.string.Favorites, R.drawable.ic_drawer_favorites, menuItem, i));
          break;
        case PVR:
          if (!SessionConfig.hasFeature(Feature.PVR)) {
            continue;
          }
          elements.put(menuItem,
              new MenuElement(R.string.Pvr, R.drawable.ic_drawer_pvr, menuItem, i));
          break;
        case RADIO:
          if (!SessionConfig.hasFeature(Feature.RADIO)) {
            continue;
          }
          elements.put(menuItem,
              new MenuElement(R.string.Radio, R.drawable.ic_drawer_radio, menuItem, i));
          break;
        case MY_CONTENT:
          elements.put(menuItem,
              new MenuElement(R.string.MyContent, R.drawable.ic_drawer_my_content, menuItem, i));
          break;
        case SUBSCRIPTIONS:
          if (!SessionConfig.hasFeature(Feature.SUBSCRIPTIONS)) {
            continue;
          }
          elements.put(menuItem,
              new MenuElement(R.string.Subscriptions, R.drawable.ic_drawer_subscriptions, menuItem, i));
          break;
        case SETTINGS:
          elements.put(menuItem,
              new MenuElement(R.string.Settings, R.drawable.ic_drawer_settings, menuItem, i));
          break;
      }
    }
  }

  /**
   * Nothing is synced while the session is locked. A BaseFragment in the frame is matched by its
   * class-name tag to a tab and only highlighted; any other content, including an empty frame,
   * makes the manager open position 0.
   */
  private void syncSelectedItemWithLoadedFragment() {
    Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    if (!SessionConfig.isUnlocked()) {
      return;
    }
    if (fragment instanceof BaseFragment) {
      NavigationTab selectedItem = null;

      final String tag = ((BaseFragment) fragment).getClassName();
      if (!(fragment instanceof LoginFragment) && !(fragment instanceof ProfileSelectionFragment)) {
        // The login and profile selection screens leave the navigation as it is; every other
        // BaseFragment triggers a navigation refresh on the activity.
        activity.refreshNavigation();
      }

      if (HomeFragment.STATE_KEY.equals(tag) || LoginFragment.TAG.equals(tag)
          || ProfileSelectionFragment.Companion.getFragmentTag().equals(tag)
          || CategoryContentFragment.Companion.getTag().equals(tag)) {
        selectedItem = NavigationTab.HOME;
      } else if (TimelineFragment.TAG.equals(tag)) {
        selectedItem = NavigationTab.TV_GUIDE;
      } else if (VodPortalFragment.Companion.getTag().equals(tag)) {
        selectedItem = NavigationTab.VOD;
      } else if (SearchFragment.Companion.getTag().equals(tag) || SearchSuggestionsFragment.Companion.getTag().equals(tag)) {
        selectedItem = NavigationTab.SEARCH;
      } else if (CategoriesFragment.TAG.equals(tag)) {
        selectedItem = NavigationTab.CHANNELS;
        // The channel list and the radio list use the same fragment class and tag, so the category
        // type decides which tab is highlighted.
        if (fragment instanceof CategoriesFragment && ((CategoriesFragment) fragment).getCategoryType() == ChannelGroup.RADIO) {
          selectedItem = NavigationTab.RADIO;
        }
      } else if (FavoritesFragment2.Companion.getFragmentTag().equals(tag)) {
        selectedItem = NavigationTab.FAVORITES;
      } else if (PvrPortalFragment.Companion.getFragmentTag().equals(tag)) {
        selectedItem = NavigationTab.PVR;
      } else if (MoreMenuFragment.Companion.getTag().equals(tag)) {
        selectedItem = NavigationTab.MORE;
      }

      // Tags that match none of the branches, such as settings or subscriptions, leave the current
      // highlight unchanged.
      if (selectedItem != null) {

        MenuElement menuElement = primaryElements.get(selectedItem);
        if (menuElement == null) {
          // items that are not in the bottom bar are selected as "more"
          menuElement = primaryElements.get(NavigationTab.MORE);
        }
        // Example: if PVR is the sixth available tab it lives only in moreElements, the lookup for
        // PVR returns null and the More tab's position, say 4, is highlighted; with no More tab in
        // the bar the position becomes -1.
        selectedPosition = menuElement != null ? menuElement.getPosition() : -1;

        // The false argument updates the highlight without firing the navigation listener, so no
        // screen is reopened.
        bottomNavigationView.setSelectedPosition(selectedPosition, false);
        FileLogger.log("[NAVIGATION] syncSelectedItemWithLoadedFragment selecting item for: " + tag);
      }
    } else {
      FileLogger.log("[NAVIGATION] syncSelectedItemWithLoadedFragment selecting item 0");
      activity.refreshNavigation();
      // openRoot is false on this path, so position 0 is always navigated to, even if it is
      // already marked selected.
      selectPositionWithBundle(0, null);
    }
  }

  /**
   * Called by the back stack listener when the back stack changes.
   */
  public static void notifyBackStackChanged(BottomNavigationManager manager) {
    // Static entry point that lets the back stack listener reach the private handler.
    manager.onBackStackChanged();
  }

  private void onBackStackChanged() {
    FileLogger.log("[NAVIGATION] onBackStackChanged");
    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    Fragment currentFragment = fragmentManager.findFragmentById(R.id.content_frame);
    if (currentFragment instanceof LoginFragment) {
      // popBackStack removes the top back stack entry; the sync below then runs with whatever
      // fragment the frame currently holds.
      fragmentManager.popBackStack(); // remove the login screen from the backstack
    }

    syncSelectedItemWithLoadedFragment();
  }

  /**
   * When logged out, the requested fragment is dropped and a LoginFragment carrying the bundle is
   * returned instead, so callers can tell by instanceof which one they got; when logged in the
   * bundle is not attached here.
   */
  private static BaseFragment prepareFragment(Bundle bundle, BaseFragment fragment) {
    if (!Session.isLoggedIn()) {
      fragment = LoginFragment.newInstance();
      fragment.setArguments(bundle);
    }
    return fragment;
  }

  private static BaseFragment createMyContentFragment(Bundle bundle) {
    if (bundle == null) {
      bundle = new Bundle();
    }
    // The action code is written into the caller's bundle itself, so a non-null extras bundle
    // passed from navigateToMenuItemWithReuse also carries it into the opened fragment.
    bundle.putInt("action", 204);
    return prepareFragment(bundle, MyContentFragment.Companion.newInstance());
  }

  public static BaseFragment createPvrFragmentWithDefaults() {
    return createPvrFragment(null);
  }

  private static BaseFragment createPvrFragment(Bundle bundle) {
    if (bundle == null) {
      bundle = new Bundle();
    }
    bundle.putInt("action", 203);
    return prepareFragment(bundle, PvrPortalFragment.Companion.newPortalFragment());
  }

  /**
   * Runs after the 50 ms delay, so the saved-state check is repeated: the activity may have saved
   * its state since openFragment was called, and a commit after that point throws
   * IllegalStateException.
   */
  private static void commitFragment(BaseFragment fragment, FragmentManager fragmentManager, FragmentActivity activity) {
    FileLogger.log("[NAVIGATION] openFragment tag=" + fragment.getClassName() + " is executing!");
    if (fragmentManager.isStateSaved()) {
      FileLogger.log("[NAVIGATION] openFragment tag=" + fragment.getClassName() + " skipping, onSaveInstanceState already called!");
      return;
    }
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    // Example: with the stack holding one entry named after the timeline class, opening the
    // timeline again replaces the content but adds no entry, so back does not return to a
    // duplicate.
    final int backStackEntryCount = fragmentManager.getBackStackEntryCount();
    if ((!TextUtils.equals(HomeFragment.STATE_KEY, fragment.getClassName()) || backStackEntryCount != 0)
        && !TextUtils.equals(LoginFragment.TAG, fragment.getClassName())
        && (backStackEntryCount == 0 || !TextUtils.equals(fragmentManager.getBackStackEntryAt(backStackEntryCount - 1).getName(), fragment.getClassName()))
    ) {
      // The home fragment as the first fragment, the login fragment and a fragment equal to
      // the last back stack entry are not added to the back stack.
      transaction.addToBackStack(fragment.getClassName());
    }
    transaction.replace(R.id.content_frame, fragment, fragment.getClassName())
        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        .commit();
    // Executing at once lets the back stack listener and findFragmentById see the new fragment
    // before the app bar is adjusted below.
    fragmentManager.executePendingTransactions();
    if (activity instanceof HomeActivity) {
      ((HomeActivity) activity).getAppBarLayout().setExpanded(fragment.isToolbarVisible(), false);
    }
  }

  public static void openFragmentReusingTag(final FragmentActivity activity, BaseFragment fragment) {
    openFragment(activity, fragment, true);
  }

  /**
   * With reuseTag, an existing fragment with the same class-name tag is reused and receives the
   * new arguments, except when both are category lists of different types, so TV and radio lists
   * are not swapped for each other.
   */
  public static void openFragment(final FragmentActivity activity, BaseFragment fragment, boolean reuseTag) {
    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    if (fragmentManager.isStateSaved()) {
      return;
    }
    if (reuseTag) {
      Fragment existingFragment = fragmentManager.findFragmentByTag(fragment.getClassName());
      if (existingFragment != null && (!(existingFragment instanceof CategoriesFragment)
          || !(fragment instanceof CategoriesFragment)
          || ((CategoriesFragment) existingFragment).getCategoryType().equals(fragment.getArguments().getString("EXTRA_CATEGORY_TYPE")))) {
        // if a fragment with this tag exists, use it to prevent its recreation
        Bundle arguments = fragment.getArguments();
        fragment = (BaseFragment) existingFragment;
        fragment.setArguments(arguments); // set new arguments if any available
      }
    }
    FileLogger.log("[NAVIGATION] openFragment tag=" + fragment.getClassName());

    // only the latest request is committed, after a short delay
    handler.removeCallbacksAndMessages(null);
    final BaseFragment fragmentToCommit = fragment;
    // Example: a request for A at 0 ms and one for B at 30 ms leave only B, committed at about 80
    // ms; A's pending runnable is removed.
    handler.postDelayed(() -> {
      commitFragment(fragmentToCommit, fragmentManager, activity);
    }, 50);
  }

  /**
   * menuOrder decides which tabs go to the bar (the first five available ones), while the sort
   * afterwards arranges each group by NavigationTab.getOrder. Example: seven available tabs give
   * five bar items with positions 0 to 4 and two more-menu items with positions 0 and 1.
   */
  private void rebuildMenuItems() {
    primaryElements.clear();
    moreElements.clear();
    List<NavigationTab> primaryMenuItems = new ArrayList<>();
    List<NavigationTab> moreMenuItems = new ArrayList<>();
    for (int i = 0; i < menuOrder.length; i++) {
      NavigationTab menuItem =
          NavigationTab.valueOf(menuOrder[i]);
      if (!isItemAvailable(menuItem)) {
        continue;
      }
      if (primaryMenuItems.size() < 5) {
        primaryMenuItems.add(menuItem);
      } else {
        moreMenuItems.add(menuItem);
      }
    }
    // Collections.sort is stable, so tabs with equal order values keep their menuOrder sequence.
    Collections.sort(primaryMenuItems, new MenuOrderComparator());
    Collections.sort(moreMenuItems, new MenuOrderComparator());
    buildMenuElements(primaryElements, primaryMenuItems);
    buildMenuElements(moreElements, moreMenuItems);
    refreshMenuItemViews(primaryElements);
  }

  /**
   * LOGIN is offered only while logged out and SUBSCRIPTIONS only while logged in; any tab not
   * listed is never shown.
   */
  private boolean isItemAvailable(NavigationTab item) {
    switch (item) {
      case HOME:
      case SEARCH:
      case MORE:
      case CHANNELS:
      case FAVORITES:
      case SETTINGS:
        return true;
      case TV_GUIDE:
        return SessionConfig.hasFeature(Feature.EPG);
      case VOD:
        return SessionConfig.hasFeature(Feature.VOD);
      case PVR:
        return SessionConfig.hasFeature(Feature.PVR);
      case RADIO:
        return SessionConfig.hasFeature(Feature.RADIO);
      case LOGIN:
        return SessionConfig.hasFeature(Feature.LOGIN) && !Session.isLoggedIn();
      case MY_CONTENT:
        return SessionConfig.hasFeature(Feature.MY_CONTENT);
      case SUBSCRIPTIONS:
        return SessionConfig.hasFeature(Feature.SUBSCRIPTIONS) && Session.isLoggedIn();
      default:
        return false;
    }
  }

  /**
   * All child views are removed and recreated, so the child index of each view equals the
   * element's position in the map iteration.
   */
  private void refreshMenuItemViews(Map<NavigationTab, MenuElement> elementList) {
    FileLogger.log("[NAVIGATION] refreshMenuItems elements");
    if (bottomNavigationView != null) {
      bottomNavigationView.removeAllViews();
      for (MenuElement item : elementList.values()) {
        final String name = TextHelper
            .toTitleCase(bottomNavigationView.getResources().getString(item.getResourceName()));
        BottomNavItemView v = new BottomNavItemView(activity);
        v.setLayoutParams(new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        v.setId(ViewCompat.generateViewId());
        v.setText(TextHelper.capitalize(name));
        v.setIcon(item.getResourceIcon());
        bottomNavigationView.addView(v);
      }
      bottomNavigationView.refreshItems();
    }
  }

  private void selectPositionWithBundle(int position, Bundle extras) {
    selectItem(position, extras, false);
  }

  public void selectMenuItem(NavigationTab tab, Integer index, boolean userAction) {
    selectMenuItemWithArguments(tab, index, userAction, null);
  }

  /**
   * Rebuilds lazily when the bar has not been built yet. A tab found in the bar overrides index;
   * otherwise the passed index is used as is, and a null or out-of-range index does nothing.
   * Example: PVR at bar position 2 gives index 2.
   */
  public void selectMenuItemWithArguments(NavigationTab tab, Integer index, boolean userAction, Bundle extras) {
    if (primaryElements.isEmpty()) {
      // The bottom navigation wasn't loaded, refresh and then try to find the menu item
      rebuildMenuItems();
    }

    if (tab != null) {
      MenuElement menuElement = primaryElements.get(tab);
      if (menuElement != null) {
        index = menuElement.getPosition();
      }
    }

    if (index != null && bottomNavigationView.getNumberOfItems() > index) {
      bottomNavigationView.setSelectedPosition(index, false);
      if (userAction) {
        // open the fragment
        selectPositionWithBundle(index, extras);
      }
    }
  }

  public void setNavigationEnabled(boolean enabled) {
    FileLogger.log("[NAVIGATION] setEnabled=" + enabled);
    bottomNavigationView.setEnabled(enabled);
    // Enabling sets full opacity and shows the bar; disabling dims it and hides it with GONE.
    bottomNavigationView.setAlpha(enabled ? 1f : 0.5f);
    bottomNavigationView.setVisibility(enabled ? View.VISIBLE : View.GONE);
  }

  public void setNavigationVisible(boolean visible) {
    bottomNavigationView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public Map<NavigationTab, MenuElement> getMoreElements() {
    // With five or fewer available tabs this map stays empty, so every call rebuilds the menu,
    // including the bar views.
    if (moreElements.isEmpty()) {
      // The bottom navigation wasn't loaded, refresh and then try to find the menu item
      rebuildMenuItems();
    }

    return moreElements;
  }

  public BottomNavigationView getBottomNavigationView() {
    return bottomNavigationView;
  }

  /**
   * Only bar tabs count; tabs placed in the more menu return false.
   */
  public boolean containsMenuItem(NavigationTab menuItem) {
    for (NavigationTab item : primaryElements.keySet()) {
      if (item == menuItem) {
        return true;
      }
    }
    return false;
  }

  /**
   * Whether the tab is in the bar and is the selected one. Tabs placed in more return false.
   */
  public boolean isSelected(NavigationTab menuItem) {
    MenuElement menuElement = primaryElements.get(menuItem);
    return menuElement != null && menuElement.getPosition() == selectedPosition;
  }

  public void onConfigurationChanged(Configuration newConfig) {
    FileLogger.log("[NAVIGATION] onConfigurationChanged");
    // Posting defers the view rebuild until the bar's message queue runs; the element maps are
    // reused, not recomputed.
    bottomNavigationView.post(this::refreshMenuItems);
  }

  public void onDestroy() {
    FileLogger.log("[NAVIGATION] onDestroy");
    bottomNavigationView = null;
    activity = null;
    primaryElements = null;
    moreElements = null;
  }

  public void onResume() {
    FileLogger.log("[NAVIGATION] onResume");
    // The menu is rebuilt first so the sync below maps the current fragment against up-to-date
    // positions.
    refreshAndSetEnabled(activity.isNavigationVisible());
    // sync the bottom nav with the selected item
    syncSelectedItemWithLoadedFragment();
  }

  public void navigateToMenuItem(NavigationTab tab, Bundle extras) {
    navigateToMenuItemWithReuse(tab, extras, true);
  }

  /**
   * Creates a new fragment for the tab, merges extras into its arguments and opens it. If no case
   * yields a fragment, for example a null tab, nothing is opened.
   */
  public void navigateToMenuItemWithReuse(NavigationTab tab, Bundle extras, boolean reuse) {
    BaseFragment fragment = null;
    if (tab != null) {
      switch (tab) {
        case HOME:
          fragment = HomeFragment.newInstance();
          break;
        case LOGIN:
          fragment = Session.showLoginIfNeeded(extras);
          break;
        case SEARCH:
          fragment = SearchFragment.Companion.newInstance();
          break;
        case MORE:
          fragment = MoreMenuFragment.Companion.newInstance();
          break;
        case TV_GUIDE:
          fragment = TimelineFragment.newInstance();
          break;
        case CHANNELS:
          fragment = CategoriesFragment.newInstance(ChannelGroup.TV);
          break;
        case RADIO:
          fragment = CategoriesFragment.newInstance(ChannelGroup.RADIO);
          break;
        case VOD:
          fragment = VodPortalFragment.Companion.newInstance();
          break;
        case PVR:
          fragment = createPvrFragment(extras);
          // Reuse is kept only for the real PVR screen; a LoginFragment returned for a logged-out
          // user is opened as a new instance with its own bundle.
          reuse = (fragment instanceof PvrPortalFragment);
          break;
        case FAVORITES:
          fragment = FavoritesFragment2.Companion.newInstance();
          break;
        case MY_CONTENT:
          fragment = createMyContentFragment(extras);
          reuse = (fragment instanceof MyContentFragment);
          break;
        case SUBSCRIPTIONS:
          // The event is sent every time this tab is opened, before the fragment is created.
          App.sendEvent(R.string.GaSubscribeMainScreen);
          fragment = SubscriptionsFragment.Companion.newInstance();
          break;
        case SETTINGS:
          // Tablets get the two-pane PortalTabletFragment and phones get SettingsFragment.
          if (DeviceUtils.isTablet(activity)) {
            fragment = PortalTabletFragment.newInstance();
          } else {
            fragment = SettingsFragment.newInstance();
          }
          break;
      }
    }

    if (fragment != null) {
      if (extras != null) {
        if (fragment.getArguments() != null) {
          // Existing arguments are extended with putAll; otherwise the extras bundle itself
          // becomes the arguments, so later writes to it also affect the fragment.
          fragment.getArguments().putAll(extras);
        } else {
          fragment.setArguments(extras);
        }
      }
      openFragment(activity, fragment, reuse);
    }
  }

  public void refreshAndSetEnabled(boolean enabled) {
    FileLogger.log("[NAVIGATION] refreshAndEnable=" + enabled);
    // Rebuilds both maps and the bar views, so feature or login changes since the last build show
    // up here.
    rebuildMenuItems(); // update the list of menu items
    setNavigationEnabled(enabled);
  }

  public void refreshMenuItems() {
    // Only the views are recreated from the current map; availability is not re-evaluated.
    refreshMenuItemViews(primaryElements);
  }

  /**
   * Sorts the elements in the navigation by their order.
   */
  private static class MenuOrderComparator implements Comparator<NavigationTab> {
    @Override
    public int compare(NavigationTab item, NavigationTab other) {
      // Ascending by the tab's order value, so a lower value appears further to the left in the
      // bar.
      return Integer.compare(item.getOrder(), other.getOrder());
    }
  }
}
