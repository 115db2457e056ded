/*
 * Binds swipe_refresh_listview: a RelativeLayout root with an empty-result text, a
 * SwipeRefreshLayout and a ListView. inflate builds the layout and calls bind. bind looks the
 * three views up from the root in the order NoResultText, SwipeRefresh, absListView and throws on
 * the first one absent. getRoot returns the RelativeLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import tv.perception.clients.mobile.android.R;

public final class SwipeListBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView noResultText;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private SwipeListBinding(@NonNull RelativeLayout rootView, @NonNull ListView listView,
      @NonNull TextView noResultText, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.listView = listView;
    this.noResultText = noResultText;
    this.swipeRefresh = swipeRefresh;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwipeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets this layout's own root. When attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.swipe_refresh_listview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwipeListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.NoResultText;
      TextView noResultText = ViewBindings.findChildViewById(rootView, id);
      if (noResultText == null) {
        break missingId;
      }

      id = R.id.SwipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.absListView;
      // Searched from the root like the others, so it is found wherever it sits below the root,
      // including inside the refresh layout.
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // Arguments follow the constructor order (list, text, refresh), not the lookup order.
      return new SwipeListBinding((RelativeLayout) rootView, listView, noResultText, swipeRefresh);
    }
    // A missing list yields a message ending in ':id/absListView'.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
