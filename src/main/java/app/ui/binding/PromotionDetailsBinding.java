/*
 * Binds the promotion_details layout into one holder of final view references, including a nested
 * ImagePromoBinding for the image section. Both inflate overloads end in bind, and the
 * single-argument form inflates with no parent and no attachment. bind checks the required ids in
 * field order and stops at the first one missing, naming it in a NullPointerException. The
 * horizontal actions layout is fetched without a check and may stay null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import tv.perception.android.views.FormattedTextView;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.clients.mobile.android.R;

public final class PromotionDetailsBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout layoutActions;

  @Nullable
  public final LinearLayout layoutActionsHorizontal;

  @NonNull
  public final ImagePromoBinding layoutImage;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ScrollViewEvent scrollView;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textError;

  @NonNull
  public final FormattedTextView textSummary;

  @NonNull
  public final FormattedTextView textTitle;

  @NonNull
  public final FrameLayout throbber;

  private PromotionDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout layoutActions, @Nullable LinearLayout layoutActionsHorizontal,
      @NonNull ImagePromoBinding layoutImage, @NonNull LinearLayout rootLayout,
      @NonNull ScrollViewEvent scrollView, @NonNull TextView textDescription,
      @NonNull TextView textError, @NonNull FormattedTextView textSummary,
      @NonNull FormattedTextView textTitle, @NonNull FrameLayout throbber) {
    this.rootView = rootView;
    this.layoutActions = layoutActions;
    this.layoutActionsHorizontal = layoutActionsHorizontal;
    this.layoutImage = layoutImage;
    this.rootLayout = rootLayout;
    this.scrollView = scrollView;
    this.textDescription = textDescription;
    this.textError = textError;
    this.textSummary = textSummary;
    this.textTitle = textTitle;
    this.throbber = throbber;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromotionDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout attributes have no container to produce params, so
    // callers must add the returned root with params of their own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromotionDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, or addView throws before bind runs.
    View root = inflater.inflate(R.layout.promotion_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromotionDetailsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    missingId: {
      // layout_actions is required while its horizontal counterpart below is not; callers must
      // null-check layoutActionsHorizontal before using it.
      id = R.id.layout_actions;
      LinearLayout layoutActions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      // Optional in this layout.
      LinearLayout layoutActionsHorizontal =
          (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.layout_actions_horizontal);

      // The image section is fetched as a plain View and null-checked here, then handed to
      // ImagePromoBinding.bind, so its inner views are resolved there rather than in this method.
      id = R.id.layout_image;
      View layoutImage = ViewBindings.findChildViewById(rootView, id);
      if (layoutImage == null) {
        break missingId;
      }
      ImagePromoBinding binding_layoutImage = ImagePromoBinding.bind(layoutImage);

      id = R.id.root_layout;
      LinearLayout rootLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollViewEvent scrollView = (ScrollViewEvent) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.text_description;
      TextView textDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.text_error;
      TextView textError = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_summary;
      FormattedTextView textSummary = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
      if (textSummary == null) {
        break missingId;
      }

      id = R.id.text_title;
      FormattedTextView textTitle = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // throbber is checked last, so it is reported only when every earlier required view was
      // found.
      id = R.id.throbber;
      FrameLayout throbber = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (throbber == null) {
        break missingId;
      }

      // The constructor receives the nested binding object, not the raw image view, so callers
      // reach image children through layoutImage.
      return new PromotionDetailsBinding((RelativeLayout) rootView, layoutActions,
          layoutActionsHorizontal, binding_layoutImage, rootLayout, scrollView, textDescription,
          textError, textSummary, textTitle, throbber);
    }
    // id still holds the lookup that broke out; the optional horizontal layout never sets id, so
    // it can never be the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
