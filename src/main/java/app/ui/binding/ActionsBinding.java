/*
 * Holds typed references to the views of an action row: four buttons, an inner layout and the root
 * LinearLayout. Instances come only from bind, which looks up each child by id on a view that is
 * already inflated and either returns a fully filled binding or throws. The class has no inflate
 * method, so callers must inflate the layout themselves first.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import tv.perception.clients.mobile.android.R;

public final class ActionsBinding {
  /**
   * Root passed to bind, kept as a LinearLayout; the class has no getter for it, so layoutRoot is
   * the public way to reach the same view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonDelete;

  @NonNull
  public final MaterialButton buttonKeep;

  @NonNull
  public final MaterialButton buttonRename;

  @NonNull
  public final MaterialButton buttonShare;

  @NonNull
  public final LinearLayout layoutActions;

  /**
   * Same object as the root view, not a separate child: bind fills it by casting rootView rather
   * than by looking up an id.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  private ActionsBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton buttonDelete,
      @NonNull MaterialButton buttonKeep, @NonNull MaterialButton buttonRename,
      @NonNull MaterialButton buttonShare, @NonNull LinearLayout layoutActions,
      @NonNull LinearLayout layoutRoot) {
    this.rootView = rootView;
    this.buttonDelete = buttonDelete;
    this.buttonKeep = buttonKeep;
    this.buttonRename = buttonRename;
    this.buttonShare = buttonShare;
    this.layoutActions = layoutActions;
    this.layoutRoot = layoutRoot;
  }

  /**
   * Looks up children in a fixed order (delete, keep, rename, share, actions layout), and the
   * first null result ends the block. So only the first missing id is reported, even if several
   * are absent.
   */
  @NonNull
  public static ActionsBinding bind(@NonNull View rootView) {
    // On a missing view, id names it in the exception below.
    int id;
    missingId: {
      id = R.id.button_delete;
      MaterialButton buttonDelete = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.button_keep;
      MaterialButton buttonKeep = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonKeep == null) {
        break missingId;
      }

      id = R.id.button_rename;
      MaterialButton buttonRename = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonRename == null) {
        break missingId;
      }

      id = R.id.button_share;
      MaterialButton buttonShare = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonShare == null) {
        break missingId;
      }

      id = R.id.layout_actions;
      LinearLayout layoutActions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      // The cast happens only after every child was found, so a missing child is reported as a
      // NullPointerException before a root that is not a LinearLayout could fail with a
      // ClassCastException.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      return new ActionsBinding((LinearLayout) rootView, buttonDelete, buttonKeep, buttonRename,
          buttonShare, layoutActions, layoutRoot);
    }
    // getResourceName turns the numeric id still held in id into its resource name, so the message
    // names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
