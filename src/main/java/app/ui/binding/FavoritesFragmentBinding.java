/*
 * Binds the favorites_fragment layout: inflate creates the view tree and bind collects its pager,
 * floating action button and tab layout into one object whose fields never change. Only the
 * three-argument inflate exists here, so callers always choose a parent and whether to attach. All
 * three children are required, and the first one not found, checked in the order pager, button,
 * tabs, is named in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;
import tv.perception.clients.mobile.android.R;

public final class FavoritesFragmentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewPager2 favoritesPager;

  @NonNull
  public final FloatingActionButton newFavoriteButton;

  @NonNull
  public final TabLayout tabLayout;

  private FavoritesFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewPager2 favoritesPager, @NonNull FloatingActionButton newFavoriteButton,
      @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.favoritesPager = favoritesPager;
    this.newFavoriteButton = newFavoriteButton;
    this.tabLayout = tabLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoritesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets bind run on the same root either way; attachToParent true
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.favorites_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoritesFragmentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.favoritesPager;
      ViewPager2 favoritesPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (favoritesPager == null) {
        break missingId;
      }

      // The field is newFavoriteButton but the id is new_favorite_fab, so a search for one name
      // will not find the other.
      id = R.id.new_favorite_fab;
      FloatingActionButton newFavoriteButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (newFavoriteButton == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // Found views are cast unchecked to their field types, so an id reused for another widget
      // class fails with ClassCastException.
      return new FavoritesFragmentBinding((RelativeLayout) rootView, favoritesPager,
          newFavoriteButton, tabLayout);
    }
    // getResourceName turns the int id into its full resource name, for example one ending in
    // id/tabLayout when only the tab layout is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
