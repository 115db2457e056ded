/*
 * Binds a no-result layout whose RelativeLayout root contains a required TextView with the
 * NoResultText ID; the root is cast first, so a wrong root type fails before the child lookup.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import tv.perception.clients.mobile.android.R;

public final class NoResultBinding {
  private final RelativeLayout rootLayout;

  /**
   * The same object as rootLayout: bind passes the cast root to both.
   */
  public final RelativeLayout root;

  /**
   * Non-null in every instance, because bind throws when the NoResultText view is missing.
   */
  public final TextView noResultText;

  private NoResultBinding(@NonNull RelativeLayout rootLayout, @NonNull RelativeLayout root,
                          @NonNull TextView noResultText) {
    this.rootLayout = rootLayout;
    this.root = root;
    this.noResultText = noResultText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static NoResultBinding bind(@NonNull View rootView) {
    RelativeLayout root = (RelativeLayout) rootView;

    TextView noResultText = ViewBindings.findChildViewById(rootView, R.id.NoResultText);
    if (noResultText == null) {
      String missingId = rootView.getResources().getResourceName(R.id.NoResultText);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new NoResultBinding((RelativeLayout) rootView, root, noResultText);
  }
}
