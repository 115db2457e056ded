/*
 * Fills FavoritesFragment's refresh layout, grid and add button from its layout, and nulls them on
 * unbind. All three lookups are required and typed, so a missing id or a wrong view class throws
 * while the fragment's view is being bound. unbind() may run only once.
 */
package tv.perception.android.favorites;

import android.view.View;
import android.widget.GridView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import tv.perception.clients.mobile.android.R;

public class FavoritesFragment_ViewBinding implements Unbinder {
  private FavoritesFragment target;

  /**
   * A failure on one lookup leaves the fields assigned before it set and the later ones null.
   */
  public FavoritesFragment_ViewBinding(FavoritesFragment target, View view) {
    this.target = target;

    target.swipeRefreshLayout =
        Utils.findRequiredViewAsType(view, R.id.SwipeRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.gridView = Utils.findRequiredViewAsType(view, R.id.absListView, "field 'gridView'", GridView.class);
    target.newFavoriteFab =
        Utils.findRequiredViewAsType(view, R.id.new_favorite_fab, "field 'newFavoriteFab'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    FavoritesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this reference first makes a second unbind() throw instead of running again.
    this.target = null;

    target.swipeRefreshLayout = null;
    target.gridView = null;
    target.newFavoriteFab = null;
  }
}
