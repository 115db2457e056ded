/*
 * Wraps a grid screen layout with a RelativeLayout root. The root holds a swipe-to-refresh list
 * using an AutofitRecyclerView, an error panel with an icon and a text, a no-result frame and a
 * main layout. inflate builds the tree from grid_recycler_view_swiperefresh and passes it to bind.
 * bind resolves all seven children by id and only then casts the root, so a returned binding never
 * has a null field. Callers reach the top-level view through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import tv.perception.android.views.recyclerview.AutofitRecyclerView;
import tv.perception.android.widgets.FOTextView;
import tv.perception.clients.mobile.android.R;

public final class GridRecyclerViewSwipeRefreshBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconError;

  @NonNull
  public final LinearLayout layoutError;

  @NonNull
  public final LinearLayout layoutMain;

  @NonNull
  public final FrameLayout noResultLayout;

  @NonNull
  public final AutofitRecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final FOTextView textError;

  private GridRecyclerViewSwipeRefreshBinding(@NonNull RelativeLayout rootView,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull ImageView iconError,
      @NonNull LinearLayout layoutError, @NonNull LinearLayout layoutMain,
      @NonNull FrameLayout noResultLayout, @NonNull AutofitRecyclerView recyclerView,
      @NonNull FOTextView textError) {
    this.rootView = rootView;
    this.swipeRefresh = swipeRefresh;
    this.iconError = iconError;
    this.layoutError = layoutError;
    this.layoutMain = layoutMain;
    this.noResultLayout = noResultLayout;
    this.recyclerView = recyclerView;
    this.textError = textError;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridRecyclerViewSwipeRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so root is the inflated layout's own top view rather than parent.
    // Attaching is done afterwards with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.grid_recycler_view_swiperefresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup writes its id into id before searching, so at the break id holds exactly the one
   * that failed. For example, if icon_error is present but layout_error is missing, the message
   * names layout_error and the later lookups never run.
   */
  @NonNull
  public static GridRecyclerViewSwipeRefreshBinding bind(@NonNull View rootView) {
    // On a missing view, id names it in the exception below.
    int id;
    missingId: {
      id = R.id.SwipeRefresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.icon_error;
      ImageView iconError = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconError == null) {
        break missingId;
      }

      id = R.id.layout_error;
      LinearLayout layoutError = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }

      id = R.id.layout_main;
      LinearLayout layoutMain = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutMain == null) {
        break missingId;
      }

      id = R.id.no_result_layout;
      FrameLayout noResultLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (noResultLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      AutofitRecyclerView recyclerView = (AutofitRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.text_error;
      FOTextView textError = (FOTextView) ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails here with a ClassCastException, but only after
      // all seven children were found.
      return new GridRecyclerViewSwipeRefreshBinding((RelativeLayout) rootView, swipeRefresh,
          iconError, layoutError, layoutMain, noResultLayout, recyclerView, textError);
    }
    // Converts the failed numeric id into its resource name, so the exception message tells which
    // of the seven views the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
