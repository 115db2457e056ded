/*
 * Collects the children of one inflated layout into a single object, with each required child
 * exposed as a typed final field, so screen code can fill in text, images, rows and buttons
 * without its own lookups. The inflate methods build the tree and pass its root to bind. bind
 * finds 32 children by id in a fixed order, wraps three of them (campaignBanner, divider and
 * vodPlayConfirm) in their own binding objects and hands everything to the private constructor. If
 * any id has no view, bind throws before construction, so a returned instance never holds a null
 * field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import tv.perception.android.views.FormattedTextView;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.android.widgets.FOCardView;
import tv.perception.clients.mobile.android.R;
import androidx.viewbinding.ViewBindings;

public final class VodConfirmPurchaseBinding {
  /**
   * Root of the tree, typed RelativeLayout because bind casts the passed root to that type. It is
   * private, so callers reach it only through getRoot.
   */
  private final RelativeLayout rootView;

  public final LinearLayout actionLayout;

  public final ImageView avaliableIcon;

  public final TableRow avaliableRow;

  public final TextView avaliableText;

  public final LinearLayout buttonsLayout;

  /**
   * A nested binding rather than a view: bind looks up the banner child and passes it to that
   * binding's own bind, so its inner views are reached through this field.
   */
  public final CampaignItemBinding campaignBanner;

  public final ImageView contentImage;

  /**
   * Built the same way as campaignBanner, from the view found under the divider id.
   */
  public final DividerBinding divider;

  public final TextView errorText;

  /**
   * Typed as plain View, like imageBackground, because bind stores the lookup result without a
   * cast, so any view class under that id is accepted.
   */
  public final View gradientOverlay;

  public final View imageBackground;

  public final ImageView imageBlurredBackground;

  public final FOCardView imageContainer;

  public final LinearLayout infoLayout;

  public final TextView priceText;

  public final TextView priceTextLarge;

  /**
   * A LinearLayout child found under its own id inside the tree. It is separate from the
   * RelativeLayout root that getRoot returns.
   */
  public final LinearLayout rootLayout;

  public final ScrollViewEvent scrollView;

  public final FormattedTextView subtitle;

  public final TableLayout summaryTable;

  public final FormattedTextView terms;

  public final ImageView termsAgreeIcon;

  public final TableRow termsAgreeRow;

  public final TextView termsAgreeText;

  public final TextView termsTitle;

  /**
   * Bound as a FrameLayout, so because of bind's cast the layout must place a FrameLayout or a
   * subclass under this id, or binding fails with ClassCastException.
   */
  public final FrameLayout throbber;

  public final TextView timeText;

  public final TextView timeTextLarge;

  public final TextView timeTextLargeSubElement;

  public final FormattedTextView title;

  public final FormattedTextView titleSmall;

  /**
   * Nested binding built from the view under the vod_play_confirm id, following the same pattern
   * as campaignBanner and divider.
   */
  public final MaterialButtonBinding vodPlayConfirm;

  /**
   * Assigns each argument unchanged. Only bind calls it, after confirming that all 32 children are
   * non-null.
   */
  private VodConfirmPurchaseBinding(RelativeLayout rootView,
      LinearLayout actionLayout, ImageView avaliableIcon,
      TableRow avaliableRow, TextView avaliableText,
      LinearLayout buttonsLayout, CampaignItemBinding campaignBanner,
      ImageView contentImage, DividerBinding divider,
      TextView errorText, View gradientOverlay, View imageBackground,
      ImageView imageBlurredBackground, FOCardView imageContainer,
      LinearLayout infoLayout, TextView priceText,
      TextView priceTextLarge, LinearLayout rootLayout,
      ScrollViewEvent scrollView, FormattedTextView subtitle,
      TableLayout summaryTable, FormattedTextView terms,
      ImageView termsAgreeIcon, TableRow termsAgreeRow,
      TextView termsAgreeText, TextView termsTitle,
      FrameLayout throbber, TextView timeText, TextView timeTextLarge,
      TextView timeTextLargeSubElement, FormattedTextView title,
      FormattedTextView titleSmall, MaterialButtonBinding vodPlayConfirm) {
    this.rootView = rootView;
    this.actionLayout = actionLayout;
    this.avaliableIcon = avaliableIcon;
    this.avaliableRow = avaliableRow;
    this.avaliableText = avaliableText;
    this.buttonsLayout = buttonsLayout;
    this.campaignBanner = campaignBanner;
    this.contentImage = contentImage;
    this.divider = divider;
    this.errorText = errorText;
    this.gradientOverlay = gradientOverlay;
    this.imageBackground = imageBackground;
    this.imageBlurredBackground = imageBlurredBackground;
    this.imageContainer = imageContainer;
    this.infoLayout = infoLayout;
    this.priceText = priceText;
    this.priceTextLarge = priceTextLarge;
    this.rootLayout = rootLayout;
    this.scrollView = scrollView;
    this.subtitle = subtitle;
    this.summaryTable = summaryTable;
    this.terms = terms;
    this.termsAgreeIcon = termsAgreeIcon;
    this.termsAgreeRow = termsAgreeRow;
    this.termsAgreeText = termsAgreeText;
    this.termsTitle = termsTitle;
    this.throbber = throbber;
    this.timeText = timeText;
    this.timeTextLarge = timeTextLarge;
    this.timeTextLargeSubElement = timeTextLargeSubElement;
    this.title = title;
    this.titleSmall = titleSmall;
    this.vodPlayConfirm = vodPlayConfirm;
  }

  /**
   * Returns the root passed to bind, as the RelativeLayout it was cast to.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attachment; the root gets no
   * container-derived layout params.
   */
  public static VodConfirmPurchaseBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static VodConfirmPurchaseBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root, which is what bind
    // expects. When attachToParent is true, parent must be non-null or addView below throws.
    View root = inflater.inflate(R.layout.vod_confirm_purchase, parent, false);
    // Attaching after inflation keeps the value passed to bind the inflated root, whichever flag
    // is given.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Performs 32 lookups in declaration order and stops at the first missing id, so only the
   * earliest absent view is reported. A view of the wrong type under a known id fails its cast
   * with ClassCastException rather than being reported as missing.
   */
  public static VodConfirmPurchaseBinding bind(View rootView) {
    int id;
    // Leaving this block means the view with the current id was not found.
    missingId: {
      // Each step records id, looks the view up, then breaks on null. New views must follow this
      // order, or the exception would name the previous id instead of the missing one.
      id = R.id.action_layout;
      LinearLayout actionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.action_layout);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.avaliableIcon;
      ImageView avaliableIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.avaliableIcon);
      if (avaliableIcon == null) {
        break missingId;
      }

      id = R.id.avaliableRow;
      TableRow avaliableRow = (TableRow) ViewBindings.findChildViewById(rootView, R.id.avaliableRow);
      if (avaliableRow == null) {
        break missingId;
      }

      id = R.id.avaliableText;
      TextView avaliableText = (TextView) ViewBindings.findChildViewById(rootView, R.id.avaliableText);
      if (avaliableText == null) {
        break missingId;
      }

      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.buttons_layout);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.campaignBanner;
      View campaignBanner = ViewBindings.findChildViewById(rootView, R.id.campaignBanner);
      if (campaignBanner == null) {
        break missingId;
      }
      // The nested bind runs immediately, so a failure inside it propagates before any later id is
      // checked.
      CampaignItemBinding binding_campaignBanner = CampaignItemBinding.bind(campaignBanner);

      id = R.id.contentImage;
      ImageView contentImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.contentImage);
      if (contentImage == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
      if (divider == null) {
        break missingId;
      }
      DividerBinding binding_divider = DividerBinding.bind(divider);

      id = R.id.errorText;
      TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, R.id.errorText);
      if (errorText == null) {
        break missingId;
      }

      // No cast here: gradientOverlay is declared as plain View, so the lookup result is stored as
      // it is.
      id = R.id.gradient_overlay;
      View gradientOverlay = ViewBindings.findChildViewById(rootView, R.id.gradient_overlay);
      if (gradientOverlay == null) {
        break missingId;
      }

      id = R.id.image_background;
      View imageBackground = ViewBindings.findChildViewById(rootView, R.id.image_background);
      if (imageBackground == null) {
        break missingId;
      }

      id = R.id.imageBlurredBackground;
      ImageView imageBlurredBackground = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imageBlurredBackground);
      if (imageBlurredBackground == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      FOCardView imageContainer = (FOCardView) ViewBindings.findChildViewById(rootView, R.id.imageContainer);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.infoLayout;
      LinearLayout infoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.infoLayout);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.priceText;
      TextView priceText = (TextView) ViewBindings.findChildViewById(rootView, R.id.priceText);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.priceTextLarge;
      TextView priceTextLarge = (TextView) ViewBindings.findChildViewById(rootView, R.id.priceTextLarge);
      if (priceTextLarge == null) {
        break missingId;
      }

      id = R.id.rootLayout;
      LinearLayout rootLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.rootLayout);
      if (rootLayout == null) {
        break missingId;
      }

      // Looked up under scrollView, while the reset-settings binding in this package uses
      // scroll_view for its field of the same name, so the two ids are not interchangeable.
      id = R.id.scrollView;
      ScrollViewEvent scrollView = (ScrollViewEvent) ViewBindings.findChildViewById(rootView, R.id.scrollView);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.subtitle;
      FormattedTextView subtitle = (FormattedTextView) ViewBindings.findChildViewById(rootView, R.id.subtitle);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.summaryTable;
      TableLayout summaryTable = (TableLayout) ViewBindings.findChildViewById(rootView, R.id.summaryTable);
      if (summaryTable == null) {
        break missingId;
      }

      id = R.id.terms;
      FormattedTextView terms = (FormattedTextView) ViewBindings.findChildViewById(rootView, R.id.terms);
      if (terms == null) {
        break missingId;
      }

      id = R.id.termsAgreeIcon;
      ImageView termsAgreeIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.termsAgreeIcon);
      if (termsAgreeIcon == null) {
        break missingId;
      }

      id = R.id.termsAgreeRow;
      TableRow termsAgreeRow = (TableRow) ViewBindings.findChildViewById(rootView, R.id.termsAgreeRow);
      if (termsAgreeRow == null) {
        break missingId;
      }

      id = R.id.termsAgreeText;
      TextView termsAgreeText = (TextView) ViewBindings.findChildViewById(rootView, R.id.termsAgreeText);
      if (termsAgreeText == null) {
        break missingId;
      }

      id = R.id.termsTitle;
      TextView termsTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.termsTitle);
      if (termsTitle == null) {
        break missingId;
      }

      // The same throbber id is cast to ProgressBar in the reset-settings binding but to
      // FrameLayout here; each cast holds only for its own layout.
      id = R.id.throbber;
      FrameLayout throbber = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.throbber);
      if (throbber == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = (TextView) ViewBindings.findChildViewById(rootView, R.id.timeText);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.timeTextLarge;
      TextView timeTextLarge = (TextView) ViewBindings.findChildViewById(rootView, R.id.timeTextLarge);
      if (timeTextLarge == null) {
        break missingId;
      }

      id = R.id.timeTextLargeSubElement;
      TextView timeTextLargeSubElement = (TextView) ViewBindings.findChildViewById(rootView, R.id.timeTextLargeSubElement);
      if (timeTextLargeSubElement == null) {
        break missingId;
      }

      id = R.id.title;
      FormattedTextView title = (FormattedTextView) ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleSmall;
      FormattedTextView titleSmall = (FormattedTextView) ViewBindings.findChildViewById(rootView, R.id.titleSmall);
      if (titleSmall == null) {
        break missingId;
      }

      id = R.id.vod_play_confirm;
      View vodPlayConfirm = ViewBindings.findChildViewById(rootView, R.id.vod_play_confirm);
      if (vodPlayConfirm == null) {
        break missingId;
      }
      // Like the other nested bindings, it is built right after its view is found and before
      // construction.
      MaterialButtonBinding binding_vodPlayConfirm = MaterialButtonBinding.bind(vodPlayConfirm);

      // The root is cast last, only after every child lookup has succeeded.
      return new VodConfirmPurchaseBinding((RelativeLayout) rootView, actionLayout, avaliableIcon,
          avaliableRow, avaliableText, buttonsLayout, binding_campaignBanner, contentImage,
          binding_divider, errorText, gradientOverlay, imageBackground, imageBlurredBackground,
          imageContainer, infoLayout, priceText, priceTextLarge, rootLayout, scrollView, subtitle,
          summaryTable, terms, termsAgreeIcon, termsAgreeRow, termsAgreeText, termsTitle, throbber,
          timeText, timeTextLarge, timeTextLargeSubElement, title, titleSmall,
          binding_vodPlayConfirm);
    }
    // The missing id becomes its resource name for the message. The exception thrown is a
    // NullPointerException, so callers that handle a mismatched layout must catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
