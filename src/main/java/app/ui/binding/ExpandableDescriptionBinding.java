/*
 * Wraps a LinearLayout-rooted tree that holds an expandable text view and a nested details table,
 * and exposes both as final fields. bind checks the details container first and binds it through
 * DetailsTableBinding. It then requires the expandable text view and throws with the id of the
 * first missing view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import tv.perception.android.views.expandable.MoreTextView;
import tv.perception.clients.mobile.android.R;

public final class ExpandableDescriptionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DetailsTableBinding details;

  @NonNull
  public final MoreTextView expandableText;

  private ExpandableDescriptionBinding(@NonNull LinearLayout rootView,
      @NonNull DetailsTableBinding details, @NonNull MoreTextView expandableText) {
    this.rootView = rootView;
    this.details = details;
    this.expandableText = expandableText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpandableDescriptionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The details container is looked up as a plain View and handed to DetailsTableBinding.bind,
      // whose checks run before expandableTextView is looked up.
      id = R.id.detailsLayout;
      View detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }
      DetailsTableBinding binding_details = DetailsTableBinding.bind(detailsLayout);

      id = R.id.expandableTextView;
      MoreTextView expandableText = ViewBindings.findChildViewById(rootView, id);
      if (expandableText == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, or it throws ClassCastException.
      return new ExpandableDescriptionBinding((LinearLayout) rootView, binding_details,
          expandableText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
