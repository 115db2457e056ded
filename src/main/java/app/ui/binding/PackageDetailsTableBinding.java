/*
 * Binds a ConstraintLayout section holding four text views and a Barrier to typed fields.
 * PackageDetailsBinding builds one from its included view. There is no inflate or getRoot, so a
 * holder comes only from binding a view that already exists. bind checks each child id in turn and
 * throws with the name of the first one absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import tv.perception.clients.mobile.android.R;

public final class PackageDetailsTableBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Though it is a layout helper rather than visible content, the barrier is required just like
   * the text views, and bind fails without it.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final TextView includes;

  @NonNull
  public final TextView provider;

  @NonNull
  public final TextView titleIncludes;

  @NonNull
  public final TextView titleProvider;

  private PackageDetailsTableBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull TextView includes, @NonNull TextView provider,
      @NonNull TextView titleIncludes, @NonNull TextView titleProvider) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.includes = includes;
    this.provider = provider;
    this.titleIncludes = titleIncludes;
    this.titleProvider = titleProvider;
  }

  @NonNull
  public static PackageDetailsTableBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so the error after the labeled block names the first missing
    // child.
    int id;
    missingId: {
      id = R.id.barrier;
      Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.includes;
      TextView includes = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (includes == null) {
        break missingId;
      }

      id = R.id.provider;
      TextView provider = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (provider == null) {
        break missingId;
      }

      id = R.id.title_includes;
      TextView titleIncludes = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleIncludes == null) {
        break missingId;
      }

      id = R.id.title_provider;
      TextView titleProvider = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleProvider == null) {
        break missingId;
      }

      // Requires the root passed in to be a ConstraintLayout; any other type throws
      // ClassCastException even when all five children exist.
      return new PackageDetailsTableBinding((ConstraintLayout) rootView, barrier, includes,
          provider, titleIncludes, titleProvider);
    }
    // Example: if barrier, includes and provider are found but title_includes is not, id equals
    // R.id.title_includes and that name is reported; title_provider is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
