/*
 * Wraps the views of one inflated layout in a single object with one final field per required
 * child, so callers reach each child without doing their own lookups. Either inflate method builds
 * the view tree and hands its root to bind. bind finds every child by id, wraps the two divider
 * children in their own binding objects and passes everything to the private constructor. bind
 * returns an object only when every lookup succeeds and throws otherwise, so a returned instance
 * never holds a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.perception.android.views.ScrollViewEvent;
import tv.perception.clients.mobile.android.R;
import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, since the constructor is private. All fields are final and set
 * once, so the object is a fixed snapshot of the views found at bind time.
 */
public final class ProfileResetSettingsBinding {
  /**
   * Holds a nested binding built from the child view under the bottom divider id, not the view
   * itself; topDivider works the same way.
   */
  public final DividerBinding bottomDivider;

  public final TextView radioResetFavorites;

  public final TextView radioResetLock;

  public final TextView radioResetSkip;

  public final TextView radioResetSort;

  public final TextView radioSectionTitle;

  public final ScrollViewEvent scrollView;

  public final ProgressBar throbber;

  public final DividerBinding topDivider;

  public final TextView tvResetFavorites;

  public final TextView tvResetLock;

  public final TextView tvResetSkip;

  public final TextView tvResetSort;

  /**
   * Stores the arguments as given, without checks; bind is its only caller and has already
   * rejected every null.
   */
  private ProfileResetSettingsBinding(LinearLayout rootView,
      DividerBinding bottomDivider, TextView radioResetFavorites,
      TextView radioResetLock, TextView radioResetSkip,
      TextView radioResetSort, TextView radioSectionTitle,
      ScrollViewEvent scrollView, ProgressBar throbber,
      DividerBinding topDivider, TextView tvResetFavorites,
      TextView tvResetLock, TextView tvResetSkip, TextView tvResetSort) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.radioResetFavorites = radioResetFavorites;
    this.radioResetLock = radioResetLock;
    this.radioResetSkip = radioResetSkip;
    this.radioResetSort = radioResetSort;
    this.radioSectionTitle = radioSectionTitle;
    this.scrollView = scrollView;
    this.throbber = throbber;
    this.topDivider = topDivider;
    this.tvResetFavorites = tvResetFavorites;
    this.tvResetLock = tvResetLock;
    this.tvResetSkip = tvResetSkip;
    this.tvResetSort = tvResetSort;
  }

  /**
   * Root of the bound tree, exposed through getRoot. It is typed LinearLayout because bind casts
   * the passed root to that type.
   */
  private final LinearLayout rootView;

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment, so the root gets no layout params
   * derived from a container.
   */
  public static ProfileResetSettingsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ProfileResetSettingsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent. Passing the parent still lets the inflater build layout params suited to it.
    // Precondition: parent must be non-null when attachToParent is true, or the addView call below
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.profile_reset_settings, parent, false);
    // Attaching by hand after inflation keeps the value handed to bind the inflated root,
    // whichever flag is passed.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks 13 ids in a fixed order and stops at the first one missing, so if two views are absent
   * only the earlier one is named. Each found view is cast to its field type, so a view of another
   * type under a known id raises ClassCastException instead.
   */
  public static ProfileResetSettingsBinding bind(View rootView) {
    int id;
    // Leaving this block means the view with the current id was not found.
    missingId: {
      // id is set before each lookup, so when the block is left early it still names the view
      // whose lookup failed.
      id = R.id.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, R.id.bottomDivider);
      if (bottomDivider == null) {
        break missingId;
      }
      // The nested binding is built at once, before the later ids are checked, so anything it
      // throws ends bind here.
      DividerBinding binding_bottomDivider = DividerBinding.bind(bottomDivider);

      id = R.id.radioResetFavorites;
      TextView radioResetFavorites = (TextView) ViewBindings.findChildViewById(rootView, R.id.radioResetFavorites);
      if (radioResetFavorites == null) {
        break missingId;
      }

      id = R.id.radioResetLock;
      TextView radioResetLock = (TextView) ViewBindings.findChildViewById(rootView, R.id.radioResetLock);
      if (radioResetLock == null) {
        break missingId;
      }

      id = R.id.radioResetSkip;
      TextView radioResetSkip = (TextView) ViewBindings.findChildViewById(rootView, R.id.radioResetSkip);
      if (radioResetSkip == null) {
        break missingId;
      }

      id = R.id.radioResetSort;
      TextView radioResetSort = (TextView) ViewBindings.findChildViewById(rootView, R.id.radioResetSort);
      if (radioResetSort == null) {
        break missingId;
      }

      id = R.id.radioSectionTitle;
      TextView radioSectionTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.radioSectionTitle);
      if (radioSectionTitle == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollViewEvent scrollView = (ScrollViewEvent) ViewBindings.findChildViewById(rootView, R.id.scroll_view);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.throbber;
      ProgressBar throbber = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.throbber);
      if (throbber == null) {
        break missingId;
      }

      id = R.id.topDivider;
      View topDivider = ViewBindings.findChildViewById(rootView, R.id.topDivider);
      if (topDivider == null) {
        break missingId;
      }
      DividerBinding binding_topDivider = DividerBinding.bind(topDivider);

      id = R.id.tvResetFavorites;
      TextView tvResetFavorites = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvResetFavorites);
      if (tvResetFavorites == null) {
        break missingId;
      }

      id = R.id.tvResetLock;
      TextView tvResetLock = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvResetLock);
      if (tvResetLock == null) {
        break missingId;
      }

      id = R.id.tvResetSkip;
      TextView tvResetSkip = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvResetSkip);
      if (tvResetSkip == null) {
        break missingId;
      }

      id = R.id.tvResetSort;
      TextView tvResetSort = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvResetSort);
      if (tvResetSort == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root of the wrong type shows up as
      // a ClassCastException only when all children are present.
      return new ProfileResetSettingsBinding((LinearLayout) rootView, binding_bottomDivider,
          radioResetFavorites, radioResetLock, radioResetSkip, radioResetSort, radioSectionTitle,
          scrollView, throbber, binding_topDivider, tvResetFavorites, tvResetLock, tvResetSkip,
          tvResetSort);
    }
    // Turns the numeric id into its full resource name, so the message says which view is missing
    // rather than printing an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
