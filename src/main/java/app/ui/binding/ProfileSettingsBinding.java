/*
 * Binds the profile_settings layout, whose FrameLayout root contains LinearLayout entries for
 * actions such as editing the name, changing the password, copying, resetting and deleting, plus
 * three entries each paired with a SwitchCompat. inflate builds the tree and passes its root to
 * bind. bind checks thirteen ids one after another and constructs the holder only once all of them
 * are found. Every field is required and final, so after a successful bind each reference is
 * non-null for the binding's lifetime.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import androidx.viewbinding.ViewBindings;
import tv.perception.clients.mobile.android.R;

public final class ProfileSettingsBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout accessProfile;

  @NonNull
  public final SwitchCompat accessProfileSwitch;

  @NonNull
  public final LinearLayout changePassword;

  @NonNull
  public final LinearLayout copySettings;

  @NonNull
  public final LinearLayout deleteProfile;

  @NonNull
  public final LinearLayout editName;

  @NonNull
  public final LinearLayout layoutContainer;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout resetSettings;

  @NonNull
  public final LinearLayout showSpoilers;

  @NonNull
  public final SwitchCompat showSpoilersSwitch;

  @NonNull
  public final LinearLayout watchProtectedContent;

  @NonNull
  public final SwitchCompat watchProtectedContentSwitch;

  private ProfileSettingsBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout accessProfile, @NonNull SwitchCompat accessProfileSwitch,
      @NonNull LinearLayout changePassword, @NonNull LinearLayout copySettings,
      @NonNull LinearLayout deleteProfile, @NonNull LinearLayout editName,
      @NonNull LinearLayout layoutContainer, @NonNull TextView name,
      @NonNull LinearLayout resetSettings, @NonNull LinearLayout showSpoilers,
      @NonNull SwitchCompat showSpoilersSwitch, @NonNull LinearLayout watchProtectedContent,
      @NonNull SwitchCompat watchProtectedContentSwitch) {
    this.rootView = rootView;
    this.accessProfile = accessProfile;
    this.accessProfileSwitch = accessProfileSwitch;
    this.changePassword = changePassword;
    this.copySettings = copySettings;
    this.deleteProfile = deleteProfile;
    this.editName = editName;
    this.layoutContainer = layoutContainer;
    this.name = name;
    this.resetSettings = resetSettings;
    this.showSpoilers = showSpoilers;
    this.showSpoilersSwitch = showSpoilersSwitch;
    this.watchProtectedContent = watchProtectedContent;
    this.watchProtectedContentSwitch = watchProtectedContentSwitch;
  }

  /**
   * Returns the FrameLayout that inflate created or bind received; callers add it to a parent
   * themselves when they did not attach it during inflate.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets bind see the layout's own root rather than the
    // parent; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.profile_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileSettingsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    // Lookups run in the order of the fields, and a break on the first null skips all later ones,
    // so if both name and resetSettings were absent only name would be reported.
    missingId: {
      id = R.id.accessProfile;
      // Each find-and-cast pairs an id with the widget class the field expects; a view of another
      // class under that id throws ClassCastException before reaching the null check.
      LinearLayout accessProfile = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (accessProfile == null) {
        break missingId;
      }

      // Each switch is looked up by its own id anywhere under the root rather than through its
      // entry's LinearLayout, so an entry and its switch are checked separately.
      id = R.id.accessProfileSwitch;
      SwitchCompat accessProfileSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (accessProfileSwitch == null) {
        break missingId;
      }

      id = R.id.changePassword;
      LinearLayout changePassword = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (changePassword == null) {
        break missingId;
      }

      id = R.id.copySettings;
      LinearLayout copySettings = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (copySettings == null) {
        break missingId;
      }

      id = R.id.deleteProfile;
      LinearLayout deleteProfile = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (deleteProfile == null) {
        break missingId;
      }

      id = R.id.editName;
      LinearLayout editName = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      // The id is layout_container with an underscore while the field is layoutContainer.
      id = R.id.layout_container;
      LinearLayout layoutContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.resetSettings;
      LinearLayout resetSettings = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (resetSettings == null) {
        break missingId;
      }

      id = R.id.showSpoilers;
      LinearLayout showSpoilers = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (showSpoilers == null) {
        break missingId;
      }

      id = R.id.showSpoilersSwitch;
      SwitchCompat showSpoilersSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (showSpoilersSwitch == null) {
        break missingId;
      }

      id = R.id.watchProtectedContent;
      LinearLayout watchProtectedContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (watchProtectedContent == null) {
        break missingId;
      }

      id = R.id.watchProtectedContentSwitch;
      SwitchCompat watchProtectedContentSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (watchProtectedContentSwitch == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the root cast requires a FrameLayout.
      return new ProfileSettingsBinding((FrameLayout) rootView, accessProfile,
          accessProfileSwitch, changePassword, copySettings, deleteProfile, editName,
          layoutContainer, name, resetSettings, showSpoilers, showSpoilersSwitch,
          watchProtectedContent, watchProtectedContentSwitch);
    }
    // Runs only after a break, with id still holding the lookup that failed; getResourceName
    // yields a name ending in id/ plus the entry, for example id/watchProtectedContentSwitch when
    // only that switch is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
