/*
 * Binds the bookmarks list layout, whose RelativeLayout root holds one required FORecyclerView.
 * inflate creates the layout unattached, adds it to the parent only when asked, and passes it to
 * bind, which checks for the recycler view before casting the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import tv.perception.android.widgets.FORecyclerView;
import tv.perception.clients.mobile.android.R;

public final class BookmarksListBinding {
  private final RelativeLayout rootLayout;

  @NonNull
  public final FORecyclerView recyclerView;

  private BookmarksListBinding(@NonNull RelativeLayout rootLayout,
      @NonNull FORecyclerView recyclerView) {
    this.rootLayout = rootLayout;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static BookmarksListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate's result as the layout root; with attachToParent true and a null
    // parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.bookmarks_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookmarksListBinding bind(@NonNull View rootView) {
    FORecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
    if (recyclerView == null) {
      String missingId = rootView.getResources().getResourceName(R.id.recyclerView);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast follows the lookup, so a missing recycler view is reported before a wrong root
    // type.
    return new BookmarksListBinding((RelativeLayout) rootView, recyclerView);
  }
}
