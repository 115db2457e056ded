/*
 * Gives typed access to the views of one device_list_item row, whose root is a RelativeLayout.
 * inflate creates the row without attaching it, optionally adds it to the given parent, and binds
 * it. bind resolves thirteen child ids in a fixed sequence; if any is absent it stops there and
 * throws a NullPointerException naming that id, so an instance is only ever built with all
 * thirteen views present. Each field is final and points into the same row tree as getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import tv.perception.android.views.FormattedTextView;
import tv.perception.clients.mobile.android.R;
import androidx.viewbinding.ViewBindings;

public final class DeviceListItemBinding {
  /**
   * Returned by getRoot; the same view that was passed to bind.
   */
  private final RelativeLayout rootView;

  public final FormattedTextView dateAdded;

  public final LinearLayout detailsTable;

  public final ImageView deviceImage;

  public final TextView deviceLastUsed;

  public final TextView deviceTitle;

  public final FormattedTextView ip;

  public final RelativeLayout mainCell;

  public final FormattedTextView price;

  public final TableRow priceRow;

  public final FormattedTextView profileName;

  public final TableRow profileRow;

  public final MaterialButton renameButton;

  public final ImageView toggle;

  /**
   * The parameter order begins with renameButton and does not match the field declaration order,
   * so arguments must be matched by position against this signature, not against the field list.
   */
  private DeviceListItemBinding(RelativeLayout rootView,
      MaterialButton renameButton, FormattedTextView dateAdded,
      LinearLayout detailsTable, ImageView deviceImage,
      TextView deviceLastUsed, TextView deviceTitle, FormattedTextView ip,
      RelativeLayout mainCell, FormattedTextView price,
      TableRow priceRow, FormattedTextView profileName,
      TableRow profileRow, ImageView toggle) {
    this.rootView = rootView;
    this.renameButton = renameButton;
    this.dateAdded = dateAdded;
    this.detailsTable = detailsTable;
    this.deviceImage = deviceImage;
    this.deviceLastUsed = deviceLastUsed;
    this.deviceTitle = deviceTitle;
    this.ip = ip;
    this.mainCell = mainCell;
    this.price = price;
    this.priceRow = priceRow;
    this.profileName = profileName;
    this.profileRow = profileRow;
    this.toggle = toggle;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static DeviceListItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the row itself is returned; if it were true, LayoutInflater
    // would return the parent instead.
    View root = inflater.inflate(R.layout.device_list_item, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order listed, so when several views are missing, only the first one in this
   * order is reported.
   */
  public static DeviceListItemBinding bind(View rootView) {
    int id;
    missingId: {
      // The resource id is buttonRename, while the field is renameButton; this lookup comes first,
      // so a row without it fails before any other check.
      id = R.id.buttonRename;
      MaterialButton renameButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (renameButton == null) {
        break missingId;
      }

      id = R.id.dateAdded;
      FormattedTextView dateAdded = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
      if (dateAdded == null) {
        break missingId;
      }

      id = R.id.detailsTable;
      LinearLayout detailsTable = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (detailsTable == null) {
        break missingId;
      }

      id = R.id.deviceImage;
      ImageView deviceImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.deviceLastUsed;
      TextView deviceLastUsed = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deviceLastUsed == null) {
        break missingId;
      }

      id = R.id.deviceTitle;
      TextView deviceTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deviceTitle == null) {
        break missingId;
      }

      id = R.id.ip;
      // Casting fails with a ClassCastException if the view with this id is not a
      // FormattedTextView.
      FormattedTextView ip = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
      if (ip == null) {
        break missingId;
      }

      id = R.id.mainCell;
      RelativeLayout mainCell = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainCell == null) {
        break missingId;
      }

      id = R.id.price;
      FormattedTextView price = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.priceRow;
      TableRow priceRow = (TableRow) ViewBindings.findChildViewById(rootView, id);
      if (priceRow == null) {
        break missingId;
      }

      id = R.id.profileName;
      FormattedTextView profileName = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.profileRow;
      TableRow profileRow = (TableRow) ViewBindings.findChildViewById(rootView, id);
      if (profileRow == null) {
        break missingId;
      }

      id = R.id.toggle;
      ImageView toggle = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout; a different root type throws a ClassCastException
      // after every child has been found.
      return new DeviceListItemBinding((RelativeLayout) rootView, renameButton, dateAdded,
          detailsTable, deviceImage, deviceLastUsed, deviceTitle, ip, mainCell, price, priceRow,
          profileName, profileRow, toggle);
    }
    // Reached only through a break; id holds the failed id, and getResourceName gives its
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
