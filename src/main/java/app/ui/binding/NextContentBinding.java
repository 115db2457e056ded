/*
 * Holds typed references to the views of a next-content panel: an image, two layout containers, an
 * autoplay countdown progress bar, and four text views. Only bind is offered, and the root is
 * stored as a plain View without a cast, so a root of any view type is accepted. bind looks up
 * nine children in a fixed order and returns an instance only when all are found; otherwise it
 * throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import tv.perception.android.views.ImageViewLoader;
import tv.perception.clients.mobile.android.R;
import androidx.viewbinding.ViewBindings;

public final class NextContentBinding {
  /**
   * Typed as View and never cast; unlike the other bindings here, it has no getRoot accessor.
   */
  private final View rootView;

  public final ProgressBar autoplayCountdown;

  public final RelativeLayout actionRight;

  public final ConstraintLayout mainLayout;

  public final ImageViewLoader nextContentImage;

  public final LinearLayout playNextLayout;

  public final TextView packageText;

  public final TextView priceText;

  public final TextView subtitleText;

  public final TextView titleText;

  /**
   * The parameter order starts with nextContentImage and differs from the field declaration order,
   * so arguments must be matched by position against this signature.
   */
  private NextContentBinding(View rootView,
      ImageViewLoader nextContentImage, RelativeLayout actionRight,
      ConstraintLayout mainLayout,
      LinearLayout playNextLayout, ProgressBar autoplayCountdown,
      TextView packageText, TextView priceText, TextView subtitleText,
      TextView titleText) {
    this.rootView = rootView;
    this.nextContentImage = nextContentImage;
    this.actionRight = actionRight;
    this.mainLayout = mainLayout;
    this.playNextLayout = playNextLayout;
    this.autoplayCountdown = autoplayCountdown;
    this.packageText = packageText;
    this.priceText = priceText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  /**
   * Each id is assigned before its lookup, so if image_next_content is found but
   * layout_action_right is not, the exception names layout_action_right and no later id is
   * checked.
   */
  public static NextContentBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.image_next_content;
      ImageViewLoader nextContentImage = (ImageViewLoader) ViewBindings.findChildViewById(rootView, id);
      if (nextContentImage == null) {
        break missingId;
      }

      id = R.id.layout_action_right;
      RelativeLayout actionRight = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionRight == null) {
        break missingId;
      }

      id = R.id.layout_main;
      ConstraintLayout mainLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.layout_play_next;
      LinearLayout playNextLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (playNextLayout == null) {
        break missingId;
      }

      // A ClassCastException is raised here if the view with this id is not a ProgressBar.
      id = R.id.progress_autoplay_countdown;
      ProgressBar autoplayCountdown = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (autoplayCountdown == null) {
        break missingId;
      }

      id = R.id.text_package;
      TextView packageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (packageText == null) {
        break missingId;
      }

      id = R.id.text_price;
      TextView priceText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.text_subtitle;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // rootView is passed through unchanged, so no ClassCastException can come from the root.
      return new NextContentBinding(rootView,  nextContentImage, actionRight,
           mainLayout, playNextLayout, autoplayCountdown,
          packageText, priceText, subtitleText, titleText);
    }
    // Reached only after a break; getResourceName converts the stored id into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
