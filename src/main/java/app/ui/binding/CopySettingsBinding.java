/*
 * Holds typed references to every view of the profile_copy_settings layout, so callers can use
 * them without repeated lookups. A caller either inflates the layout through an inflate overload,
 * which hands the new tree to bind, or passes an already inflated tree to bind directly. bind
 * looks up fourteen child ids in a fixed order and wraps the two divider includes in their own
 * DividerBinding. It builds the instance only when all of them are found; otherwise it throws,
 * naming the first id that was missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import tv.perception.android.views.ScrollViewEvent;
import tv.perception.android.widgets.FOCheckBox;
import tv.perception.clients.mobile.android.R;
import androidx.viewbinding.ViewBindings;

public final class CopySettingsBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same object passed to bind, cast to
   * LinearLayout.
   */
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a raw View, because the divider is bound through
   * DividerBinding.bind.
   */
  public final DividerBinding bottomDivider;

  public final Spinner copySettingsFromSpinner;

  public final FOCheckBox radioCopyFavorites;

  public final FOCheckBox radioCopyLock;

  public final FOCheckBox radioCopySkip;

  public final FOCheckBox radioCopySort;

  public final TextView radioSectionTitle;

  public final ScrollViewEvent scrollView;

  public final ProgressBar throbber;

  public final DividerBinding topDivider;

  public final FOCheckBox tvCopyFavorites;

  public final FOCheckBox tvCopyLock;

  public final FOCheckBox tvCopySkip;

  public final FOCheckBox tvCopySort;

  /**
   * Private, so bind is the only way to create an instance, and every field it sets has already
   * passed a null check there.
   */
  private CopySettingsBinding(LinearLayout rootView,
      DividerBinding bottomDivider, Spinner copySettingsFromSpinner,
      FOCheckBox radioCopyFavorites, FOCheckBox radioCopyLock,
      FOCheckBox radioCopySkip, FOCheckBox radioCopySort,
      TextView radioSectionTitle, ScrollViewEvent scrollView,
      ProgressBar throbber, DividerBinding topDivider,
      FOCheckBox tvCopyFavorites, FOCheckBox tvCopyLock,
      FOCheckBox tvCopySkip, FOCheckBox tvCopySort) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.copySettingsFromSpinner = copySettingsFromSpinner;
    this.radioCopyFavorites = radioCopyFavorites;
    this.radioCopyLock = radioCopyLock;
    this.radioCopySkip = radioCopySkip;
    this.radioCopySort = radioCopySort;
    this.radioSectionTitle = radioSectionTitle;
    this.scrollView = scrollView;
    this.throbber = throbber;
    this.topDivider = topDivider;
    this.tvCopyFavorites = tvCopyFavorites;
    this.tvCopyLock = tvCopyLock;
    this.tvCopySkip = tvCopySkip;
    this.tvCopySort = tvCopySort;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the inflated root gets no layout params from a parent and is not
   * attached anywhere.
   */
  public static CopySettingsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CopySettingsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because LayoutInflater would otherwise
    // return the parent instead of the new root, and bind needs the new root. The parent still
    // supplies layout params for it.
    View root = inflater.inflate(R.layout.profile_copy_settings, parent, false);
    // When attachToParent is true, parent must be non-null, or the addView call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup assigns id first, so when a lookup fails, id still holds the failing id. Example:
   * if bottomDivider and the spinner are found but radioCopyFavorites is not, the loop stops there
   * and the message names radioCopyFavorites, even if later ids are missing too.
   */
  public static CopySettingsBinding bind(View rootView) {
    int id;
    // A break leaves this labeled block, skips the return, and falls through to the throw below;
    // only the success path returns.
    missingId: {
      id = R.id.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }
      // The included view is bound by DividerBinding, which does its own lookups inside that
      // subtree and may throw on its own.
      DividerBinding binding_bottomDivider = DividerBinding.bind(bottomDivider);

      id = R.id.copySettingsFromSpinner;
      Spinner copySettingsFromSpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (copySettingsFromSpinner == null) {
        break missingId;
      }

      id = R.id.radioCopyFavorites;
      FOCheckBox radioCopyFavorites = (FOCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (radioCopyFavorites == null) {
        break missingId;
      }

      id = R.id.radioCopyLock;
      FOCheckBox radioCopyLock = (FOCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (radioCopyLock == null) {
        break missingId;
      }

      id = R.id.radioCopySkip;
      FOCheckBox radioCopySkip = (FOCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (radioCopySkip == null) {
        break missingId;
      }

      id = R.id.radioCopySort;
      FOCheckBox radioCopySort = (FOCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (radioCopySort == null) {
        break missingId;
      }

      id = R.id.radioSectionTitle;
      TextView radioSectionTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (radioSectionTitle == null) {
        break missingId;
      }

      // The resource id is scroll_view, while the field is named scrollView; renaming the id in
      // the layout means changing it here too.
      id = R.id.scroll_view;
      ScrollViewEvent scrollView = (ScrollViewEvent) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.throbber;
      ProgressBar throbber = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (throbber == null) {
        break missingId;
      }

      id = R.id.topDivider;
      // Looked up as a plain View, because it is only passed on to DividerBinding.bind below.
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }
      DividerBinding binding_topDivider = DividerBinding.bind(topDivider);

      id = R.id.tvCopyFavorites;
      FOCheckBox tvCopyFavorites = (FOCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (tvCopyFavorites == null) {
        break missingId;
      }

      id = R.id.tvCopyLock;
      FOCheckBox tvCopyLock = (FOCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (tvCopyLock == null) {
        break missingId;
      }

      id = R.id.tvCopySkip;
      FOCheckBox tvCopySkip = (FOCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (tvCopySkip == null) {
        break missingId;
      }

      id = R.id.tvCopySort;
      FOCheckBox tvCopySort = (FOCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (tvCopySort == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so if the layout's root element has a different type,
      // this throws a ClassCastException after all the child checks have passed.
      return new CopySettingsBinding((LinearLayout) rootView, binding_bottomDivider,
          copySettingsFromSpinner, radioCopyFavorites, radioCopyLock, radioCopySkip, radioCopySort,
          radioSectionTitle, scrollView, throbber, binding_topDivider, tvCopyFavorites, tvCopyLock,
          tvCopySkip, tvCopySort);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
