/*
 * Wraps the favorites_gridview layout: a FrameLayout root holding a swipe-to-refresh container and
 * a GridView. inflate creates the view tree and hands it to bind, which resolves both children by
 * id. The result's getRoot gives the FrameLayout to place on screen.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import tv.perception.clients.mobile.android.R;

public final class FavoritesGridviewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FavoritesGridviewBinding(@NonNull FrameLayout rootView, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull GridView gridView) {
    this.rootView = rootView;
    this.swipeRefresh = swipeRefresh;
    this.gridView = gridView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoritesGridviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the returned View is the layout's own root, which bind
    // expects; parent only supplies layout parameters here. When attachToParent is true, parent
    // must be non-null or addView throws.
    View root = inflater.inflate(R.layout.favorites_gridview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoritesGridviewBinding bind(@NonNull View rootView) {
    // On a missing view, id names it in the exception below.
    int id;
    missingId: {
      // Searched first, so if both ids are absent the message names SwipeRefresh and the GridView
      // lookup never runs.
      id = R.id.SwipeRefresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.absListView;
      GridView gridView = (GridView) ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      return new FavoritesGridviewBinding((FrameLayout) rootView, swipeRefresh, gridView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
