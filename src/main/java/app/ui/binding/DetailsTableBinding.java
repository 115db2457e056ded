/*
 * Binds an already inflated details table, offering bind only, with no inflate overloads. It looks
 * up four children in order and stops at the first one missing, throwing a NullPointerException
 * that names that id; otherwise it casts the root to LinearLayout and returns the instance.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import tv.perception.clients.mobile.android.R;
import androidx.viewbinding.ViewBindings;

public final class DetailsTableBinding {
  private final LinearLayout rootView;

  public final RelativeLayout detailsTableLayout;

  public final ImageView imageProvider;

  public final TableLayout tableLayoutDetails;

  public final TextView titleDetails;

  private DetailsTableBinding(LinearLayout rootView,
      RelativeLayout detailsTableLayout, ImageView imageProvider,
      TableLayout tableLayoutDetails, TextView titleDetails) {
    this.rootView = rootView;
    this.detailsTableLayout = detailsTableLayout;
    this.imageProvider = imageProvider;
    this.tableLayoutDetails = tableLayoutDetails;
    this.titleDetails = titleDetails;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Example: if detailsTableLayout is found but image_provider is not, the block breaks with id
   * set to image_provider, and tableLayoutDetails1 is never checked.
   */
  public static DetailsTableBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.detailsTableLayout;
      RelativeLayout detailsTableLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (detailsTableLayout == null) {
        break missingId;
      }

      id = R.id.image_provider;
      ImageView imageProvider = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageProvider == null) {
        break missingId;
      }

      // The resource id ends in 1, unlike the field name tableLayoutDetails; both must stay in
      // step with the layout.
      id = R.id.tableLayoutDetails1;
      TableLayout tableLayoutDetails = (TableLayout) ViewBindings.findChildViewById(rootView, id);
      if (tableLayoutDetails == null) {
        break missingId;
      }

      id = R.id.text_title_details;
      TextView titleDetails = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleDetails == null) {
        break missingId;
      }

      // Throws a ClassCastException if the root passed in is not a LinearLayout, even though all
      // four children were found.
      return new DetailsTableBinding((LinearLayout) rootView, detailsTableLayout, imageProvider,
          tableLayoutDetails, titleDetails);
    }
    // Reached only by a break, with id holding the id of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
