/*
 * Binds a LinearLayout root holding a rental image and a FormattedTextView for the rented-until
 * text. bind requires both children by id, and getRoot returns the root as a LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import tv.perception.android.views.FormattedTextView;
import tv.perception.clients.mobile.android.R;

public final class RentedItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageRented;

  @NonNull
  public final FormattedTextView rentedUntilText;

  private RentedItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageRented,
      @NonNull FormattedTextView rentedUntilText) {
    this.rootView = rootView;
    this.imageRented = imageRented;
    this.rentedUntilText = rentedUntilText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * image_rented is looked up before rentedUntilText, so when both are absent the exception names
   * image_rented. The LinearLayout cast of the root happens only after both are found.
   */
  @NonNull
  public static RentedItemBinding bind(@NonNull View rootView) {
    // On a missing view, id names it in the exception below.
    int id;
    missingId: {
      id = R.id.image_rented;
      ImageView imageRented = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageRented == null) {
        break missingId;
      }

      id = R.id.rentedUntilText;
      FormattedTextView rentedUntilText = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
      if (rentedUntilText == null) {
        break missingId;
      }

      return new RentedItemBinding((LinearLayout) rootView, imageRented, rentedUntilText);
    }
    // id still holds whichever lookup failed, so its resource name identifies the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
