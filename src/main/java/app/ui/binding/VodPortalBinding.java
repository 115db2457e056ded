/*
 * Wraps the vod_portal layout: a RelativeLayout root containing a content FrameLayout, a sections
 * RecyclerView and a swipe-to-refresh container. inflate creates the tree and passes it to bind.
 * bind resolves the three children by id and returns a binding, or throws naming the first one
 * missing. getRoot then yields the root for placement.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import tv.perception.clients.mobile.android.R;

public final class VodPortalBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final RecyclerView sectionsRecyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private VodPortalBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout contentFrame,
      @NonNull RecyclerView sectionsRecyclerView, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.sectionsRecyclerView = sectionsRecyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VodPortalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so root is the inflated top view that bind casts to RelativeLayout.
    // When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.vod_portal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VodPortalBinding bind(@NonNull View rootView) {
    // On a missing view, id names it in the exception below.
    int id;
    // The lookup order is content_frame, sectionsRecyclerView, swipeRefresh. For example, if only
    // swipeRefresh is missing, the first two are found and the message names swipeRefresh.
    missingId: {
      id = R.id.content_frame;
      FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.sectionsRecyclerView;
      RecyclerView sectionsRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (sectionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new VodPortalBinding((RelativeLayout) rootView, contentFrame, sectionsRecyclerView,
          swipeRefresh);
    }
    // Maps the failed id back to its resource name, so the message shows which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
