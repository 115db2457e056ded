/*
 * Holds direct references to an action panel's buttons, icons, labels and rating views, so callers
 * avoid repeated id lookups. The only way to get an instance is bind, which looks up each child
 * once from the given root, which must be a LinearLayout. It fails fast on the first required view
 * that is absent, and stores null for the five rate-related views marked Nullable when the tree
 * lacks them. The result is immutable: callers read the public final fields and must null-check
 * the Nullable ones before use.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import tv.perception.android.views.DrawableRatingBar;
import tv.perception.clients.mobile.android.R;

public final class ActionsPanelBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageDeleteVod;

  @NonNull
  public final ImageView imageInfo;

  /**
   * Null when the bound tree has no image_rate view, because bind does not require it, while the
   * textRate label is required.
   */
  @Nullable
  public final ImageView imageRate;

  @NonNull
  public final ImageView imageRemove;

  @NonNull
  public final LinearLayout layoutButtonDelete;

  @NonNull
  public final LinearLayout layoutButtonDeleteVod;

  @NonNull
  public final LinearLayout layoutButtonInfo;

  @Nullable
  public final LinearLayout layoutButtonRate;

  @Nullable
  public final RelativeLayout layoutRate;

  /**
   * Holds the same object as rootView, since bind passes the root it was given for both
   * parameters.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @Nullable
  public final DrawableRatingBar rating;

  @NonNull
  public final TextView textDeleteVod;

  @NonNull
  public final TextView textInfo;

  @NonNull
  public final TextView textRate;

  @NonNull
  public final TextView textRemove;

  @Nullable
  public final TextView textTitleRate;

  /**
   * Private, so instances come only from bind. Arguments are positional and several share a type,
   * so swapping two of them in the call still compiles but binds the wrong widget.
   */
  private ActionsPanelBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageDeleteVod,
      @NonNull ImageView imageInfo, @Nullable ImageView imageRate, @NonNull ImageView imageRemove,
      @NonNull LinearLayout layoutButtonDelete, @NonNull LinearLayout layoutButtonDeleteVod,
      @NonNull LinearLayout layoutButtonInfo, @Nullable LinearLayout layoutButtonRate,
      @Nullable RelativeLayout layoutRate, @NonNull LinearLayout rootLayout,
      @Nullable DrawableRatingBar rating, @NonNull TextView textDeleteVod,
      @NonNull TextView textInfo, @NonNull TextView textRate, @NonNull TextView textRemove,
      @Nullable TextView textTitleRate) {
    this.rootView = rootView;
    this.imageDeleteVod = imageDeleteVod;
    this.imageInfo = imageInfo;
    this.imageRate = imageRate;
    this.imageRemove = imageRemove;
    this.layoutButtonDelete = layoutButtonDelete;
    this.layoutButtonDeleteVod = layoutButtonDeleteVod;
    this.layoutButtonInfo = layoutButtonInfo;
    this.layoutButtonRate = layoutButtonRate;
    this.layoutRate = layoutRate;
    this.rootLayout = rootLayout;
    this.rating = rating;
    this.textDeleteVod = textDeleteVod;
    this.textInfo = textInfo;
    this.textRate = textRate;
    this.textRemove = textRemove;
    this.textTitleRate = textTitleRate;
  }

  /**
   * Returns a fully checked binding or throws; it never returns null.
   */
  @NonNull
  public static ActionsPanelBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each required lookup first stores its id in id, so a break leaves the failing id there for
    // the message after the block. Reaching the return means every required view was found.
    missingId: {
      id = R.id.image_delete_vod;
      ImageView imageDeleteVod = ViewBindings.findChildViewById(rootView, id);
      if (imageDeleteVod == null) {
        break missingId;
      }

      id = R.id.image_info;
      ImageView imageInfo = ViewBindings.findChildViewById(rootView, id);
      if (imageInfo == null) {
        break missingId;
      }

      // Optional lookup: the id is passed inline and id is left untouched, and a null result is
      // kept as is rather than reported.
      ImageView imageRate = ViewBindings.findChildViewById(rootView, R.id.image_rate);

      id = R.id.image_remove;
      ImageView imageRemove = ViewBindings.findChildViewById(rootView, id);
      if (imageRemove == null) {
        break missingId;
      }

      // The cast runs after three lookups have passed, so a root that is not a LinearLayout throws
      // ClassCastException here instead of the missing-view error.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.layout_button_delete;
      LinearLayout layoutButtonDelete = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtonDelete == null) {
        break missingId;
      }

      id = R.id.layout_button_delete_vod;
      LinearLayout layoutButtonDeleteVod = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtonDeleteVod == null) {
        break missingId;
      }

      id = R.id.layout_button_info;
      LinearLayout layoutButtonInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtonInfo == null) {
        break missingId;
      }

      // Three optional rate views follow in a row, and any mix of them may be null.
      LinearLayout layoutButtonRate = ViewBindings.findChildViewById(rootView, R.id.layout_button_rate);

      RelativeLayout layoutRate = ViewBindings.findChildViewById(rootView, R.id.layout_rate);

      DrawableRatingBar rating = ViewBindings.findChildViewById(rootView, R.id.rating);

      id = R.id.text_delete_vod;
      TextView textDeleteVod = ViewBindings.findChildViewById(rootView, id);
      if (textDeleteVod == null) {
        break missingId;
      }

      id = R.id.text_info;
      TextView textInfo = ViewBindings.findChildViewById(rootView, id);
      if (textInfo == null) {
        break missingId;
      }

      id = R.id.text_rate;
      TextView textRate = ViewBindings.findChildViewById(rootView, id);
      if (textRate == null) {
        break missingId;
      }

      id = R.id.text_remove;
      TextView textRemove = ViewBindings.findChildViewById(rootView, id);
      if (textRemove == null) {
        break missingId;
      }

      TextView textTitleRate = ViewBindings.findChildViewById(rootView, R.id.text_title_rate);

      // rootView is cast again and passed first, so rootView and rootLayout end up as one object.
      return new ActionsPanelBinding((LinearLayout) rootView, imageDeleteVod, imageInfo, imageRate,
          imageRemove, layoutButtonDelete, layoutButtonDeleteVod, layoutButtonInfo, layoutButtonRate,
          layoutRate, rootLayout, rating, textDeleteVod, textInfo, textRate, textRemove,
          textTitleRate);
    }
    // Turns the id into its full resource name, so a missing text_info gives a message ending in
    // ':id/text_info'. getResourceName throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as an unchecked NullPointerException, so callers that catch other
    // exception types will not see it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
