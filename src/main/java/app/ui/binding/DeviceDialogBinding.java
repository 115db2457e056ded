/*
 * Gives typed access to the views of the device_dialog layout, whose root is a ScrollView. inflate
 * builds the tree without attaching it, optionally adds it to the parent, and then hands it to
 * bind. bind checks eight child ids in sequence and returns a populated instance only if every one
 * resolves; at the first failure it throws a NullPointerException carrying that id's resource
 * name. The fields are final and set once in the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import tv.perception.android.views.FormattedTextInputEditText;
import tv.perception.clients.mobile.android.R;
import androidx.viewbinding.ViewBindings;

public final class DeviceDialogBinding {
  private final ScrollView rootView;

  public final TextView addDeviceConfirm;

  public final TextView addDeviceMessage;

  public final FrameLayout cameraRoot;

  public final FrameLayout cameraView;

  public final FormattedTextInputEditText deviceCodeText;

  public final TextInputLayout deviceCodeTextLayout;

  public final ImageView deviceImage;

  public final MaterialButton inputToggle;

  private DeviceDialogBinding(ScrollView rootView, TextView addDeviceConfirm,
      TextView addDeviceMessage, FrameLayout cameraRoot,
      FrameLayout cameraView, FormattedTextInputEditText deviceCodeText,
      TextInputLayout deviceCodeTextLayout, ImageView deviceImage,
      MaterialButton inputToggle) {
    this.rootView = rootView;
    this.addDeviceConfirm = addDeviceConfirm;
    this.addDeviceMessage = addDeviceMessage;
    this.cameraRoot = cameraRoot;
    this.cameraView = cameraView;
    this.deviceCodeText = deviceCodeText;
    this.deviceCodeTextLayout = deviceCodeTextLayout;
    this.deviceImage = deviceImage;
    this.inputToggle = inputToggle;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  public static DeviceDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflated root, not the parent, is returned; the parent
    // only provides layout params for it.
    View root = inflater.inflate(R.layout.device_dialog, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order of the lookups decides which id is reported when several views are missing: the
   * first absent one in this sequence wins.
   */
  public static DeviceDialogBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.addDeviceConfirm;
      TextView addDeviceConfirm = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (addDeviceConfirm == null) {
        break missingId;
      }

      id = R.id.addDeviceMessage;
      TextView addDeviceMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (addDeviceMessage == null) {
        break missingId;
      }

      id = R.id.cameraRoot;
      FrameLayout cameraRoot = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (cameraRoot == null) {
        break missingId;
      }

      id = R.id.cameraView;
      FrameLayout cameraView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.deviceCodeText;
      // A ClassCastException is thrown here if the view with this id is not a
      // FormattedTextInputEditText.
      FormattedTextInputEditText deviceCodeText =
          (FormattedTextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (deviceCodeText == null) {
        break missingId;
      }

      id = R.id.deviceCodeTextLayout;
      TextInputLayout deviceCodeTextLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (deviceCodeTextLayout == null) {
        break missingId;
      }

      // The resource id is imageDevice, but the field is deviceImage; the id and the field name
      // are not the same.
      id = R.id.imageDevice;
      ImageView deviceImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.inputToggle;
      MaterialButton inputToggle = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (inputToggle == null) {
        break missingId;
      }

      // The root must be a ScrollView; any other root type throws a ClassCastException here.
      return new DeviceDialogBinding((ScrollView) rootView, addDeviceConfirm, addDeviceMessage,
          cameraRoot, cameraView, deviceCodeText, deviceCodeTextLayout, deviceImage, inputToggle);
    }
    // id still holds the value assigned just before the failed lookup, and that is the name shown
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
