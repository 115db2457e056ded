/*
 * Gathers typed references to the twenty-nine child views of the package details layout. Three of
 * those children are included sections, each exposed as its own holder. Both inflate overloads
 * turn R.layout.package_details into views and pass the root to bind. bind resolves the children
 * one at a time in a fixed order, building each nested holder as soon as its view is found. Any
 * absent id stops the walk and throws with that id's name, so a returned holder always has every
 * field filled.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import tv.perception.android.views.FormattedTextView;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.android.widgets.FOCardView;
import tv.perception.clients.mobile.android.R;

public final class PackageDetailsBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final FormattedTextView campaignDescription;

  @NonNull
  public final ImageView campaignInfo;

  @NonNull
  public final TextView campaignPrice;

  @NonNull
  public final LinearLayout channelsLayout;

  @NonNull
  public final ImageView contentImage;

  /**
   * Nested holder built by ExpandableDescriptionBinding.bind from the view found under
   * R.id.content_show_description.
   */
  @NonNull
  public final ExpandableDescriptionBinding contentShowDescription;

  @NonNull
  public final LinearLayout descriptionLayout;

  @NonNull
  public final TextView errorText;

  /**
   * Typed only as View, so callers get no subclass methods without casting it themselves.
   */
  @NonNull
  public final View gradientOverlay;

  @NonNull
  public final ImageView iconSubscribed;

  @NonNull
  public final View imageBackground;

  @NonNull
  public final ImageView imageBlurredBackground;

  @NonNull
  public final FOCardView imageContainer;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final LinearLayout layoutCampaign;

  @NonNull
  public final LinearLayout layoutData;

  @NonNull
  public final FrameLayout layoutInfo;

  @NonNull
  public final LinearLayout layoutScrollContent;

  @NonNull
  public final LinearLayout layoutSubscriptionInfo;

  /**
   * Filled from the child whose id is packade_details_table, which is spelled differently from
   * this field; search for the id under that spelling.
   */
  @NonNull
  public final PackageDetailsTableBinding packageDetailsTable;

  /**
   * Nested holder built by ButtonBinding.bind from the view found under
   * R.id.package_action_button.
   */
  @NonNull
  public final ButtonBinding packageActionButton;

  @NonNull
  public final FormattedTextView price;

  @NonNull
  public final ScrollViewEvent scrollView;

  @NonNull
  public final FormattedTextView subscriptionText;

  @NonNull
  public final FormattedTextView subtitle;

  /**
   * Typed as FrameLayout rather than a progress widget, so only container methods are available on
   * it without a cast.
   */
  @NonNull
  public final FrameLayout throbber;

  @NonNull
  public final FormattedTextView title;

  private PackageDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout actionLayout, @NonNull LinearLayout buttonsLayout,
      @NonNull FormattedTextView campaignDescription, @NonNull ImageView campaignInfo,
      @NonNull TextView campaignPrice, @NonNull LinearLayout channelsLayout,
      @NonNull ImageView contentImage, @NonNull ExpandableDescriptionBinding contentShowDescription,
      @NonNull LinearLayout descriptionLayout, @NonNull TextView errorText,
      @NonNull View gradientOverlay, @NonNull ImageView iconSubscribed,
      @NonNull View imageBackground, @NonNull ImageView imageBlurredBackground,
      @NonNull FOCardView imageContainer, @NonNull LinearLayout infoLayout,
      @NonNull LinearLayout layoutCampaign, @NonNull LinearLayout layoutData,
      @NonNull FrameLayout layoutInfo, @NonNull LinearLayout layoutScrollContent,
      @NonNull LinearLayout layoutSubscriptionInfo,
      @NonNull PackageDetailsTableBinding packageDetailsTable,
      @NonNull ButtonBinding packageActionButton, @NonNull FormattedTextView price,
      @NonNull ScrollViewEvent scrollView, @NonNull FormattedTextView subscriptionText,
      @NonNull FormattedTextView subtitle, @NonNull FrameLayout throbber,
      @NonNull FormattedTextView title) {
    this.rootView = rootView;
    this.actionLayout = actionLayout;
    this.buttonsLayout = buttonsLayout;
    this.campaignDescription = campaignDescription;
    this.campaignInfo = campaignInfo;
    this.campaignPrice = campaignPrice;
    this.channelsLayout = channelsLayout;
    this.contentImage = contentImage;
    this.contentShowDescription = contentShowDescription;
    this.descriptionLayout = descriptionLayout;
    this.errorText = errorText;
    this.gradientOverlay = gradientOverlay;
    this.iconSubscribed = iconSubscribed;
    this.imageBackground = imageBackground;
    this.imageBlurredBackground = imageBlurredBackground;
    this.imageContainer = imageContainer;
    this.infoLayout = infoLayout;
    this.layoutCampaign = layoutCampaign;
    this.layoutData = layoutData;
    this.layoutInfo = layoutInfo;
    this.layoutScrollContent = layoutScrollContent;
    this.layoutSubscriptionInfo = layoutSubscriptionInfo;
    this.packageDetailsTable = packageDetailsTable;
    this.packageActionButton = packageActionButton;
    this.price = price;
    this.scrollView = scrollView;
    this.subscriptionText = subscriptionText;
    this.subtitle = subtitle;
    this.throbber = throbber;
    this.title = title;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PackageDetailsBinding bind(@NonNull View rootView) {
    // Set before each lookup so an early exit from the labeled block reports the view that was
    // missing.
    int id;
    missingId: {
      id = R.id.action_layout;
      // Each cast expects the layout to declare this id with that exact class or a subclass; any
      // other type throws ClassCastException here.
      LinearLayout actionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.campaignDescription;
      FormattedTextView campaignDescription = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
      if (campaignDescription == null) {
        break missingId;
      }

      id = R.id.campaignInfo;
      ImageView campaignInfo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (campaignInfo == null) {
        break missingId;
      }

      id = R.id.campaignPrice;
      TextView campaignPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (campaignPrice == null) {
        break missingId;
      }

      id = R.id.channels_layout;
      LinearLayout channelsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (channelsLayout == null) {
        break missingId;
      }

      id = R.id.contentImage;
      ImageView contentImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (contentImage == null) {
        break missingId;
      }

      id = R.id.content_show_description;
      // Fetched as a plain View because only the included section's own children are bound, by the
      // nested bind on the next lines.
      View contentShowDescription = ViewBindings.findChildViewById(rootView, id);
      if (contentShowDescription == null) {
        break missingId;
      }
      // A view missing inside this section makes the nested bind throw with the inner id, so
      // control never reaches this method's label for it.
      ExpandableDescriptionBinding binding_contentShowDescription = ExpandableDescriptionBinding.bind(contentShowDescription);

      id = R.id.descriptionLayout;
      LinearLayout descriptionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (descriptionLayout == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.gradient_overlay;
      View gradientOverlay = ViewBindings.findChildViewById(rootView, id);
      if (gradientOverlay == null) {
        break missingId;
      }

      id = R.id.iconSubscribed;
      ImageView iconSubscribed = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconSubscribed == null) {
        break missingId;
      }

      id = R.id.image_background;
      View imageBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageBackground == null) {
        break missingId;
      }

      id = R.id.imageBlurredBackground;
      ImageView imageBlurredBackground = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageBlurredBackground == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      FOCardView imageContainer = (FOCardView) ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.infoLayout;
      LinearLayout infoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.layout_campaign;
      LinearLayout layoutCampaign = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutCampaign == null) {
        break missingId;
      }

      id = R.id.layoutData;
      LinearLayout layoutData = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutData == null) {
        break missingId;
      }

      id = R.id.layoutInfo;
      FrameLayout layoutInfo = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutInfo == null) {
        break missingId;
      }

      id = R.id.layout_scroll_content;
      LinearLayout layoutScrollContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutScrollContent == null) {
        break missingId;
      }

      id = R.id.layoutSubscriptionInfo;
      LinearLayout layoutSubscriptionInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutSubscriptionInfo == null) {
        break missingId;
      }

      id = R.id.packade_details_table;
      View packadeDetailsTable = ViewBindings.findChildViewById(rootView, id);
      if (packadeDetailsTable == null) {
        break missingId;
      }
      // Built as soon as its view is found, so if a later direct lookup fails, the nested holders
      // made so far are discarded with the exception.
      PackageDetailsTableBinding binding_packadeDetailsTable = PackageDetailsTableBinding.bind(packadeDetailsTable);

      id = R.id.package_action_button;
      View packageActionButton = ViewBindings.findChildViewById(rootView, id);
      if (packageActionButton == null) {
        break missingId;
      }
      // Same pattern as the other nested sections: look up the include root by id, then let its
      // own holder bind the children inside it.
      ButtonBinding binding_packageActionButton = ButtonBinding.bind(packageActionButton);

      id = R.id.price;
      FormattedTextView price = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollViewEvent scrollView = (ScrollViewEvent) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.subscriptionText;
      FormattedTextView subscriptionText = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
      if (subscriptionText == null) {
        break missingId;
      }

      id = R.id.subtitle;
      FormattedTextView subtitle = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.throbber;
      FrameLayout throbber = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (throbber == null) {
        break missingId;
      }

      id = R.id.title;
      FormattedTextView title = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Only reached when every lookup passed; the root must be a RelativeLayout, or the cast
      // throws ClassCastException.
      return new PackageDetailsBinding((RelativeLayout) rootView, actionLayout, buttonsLayout,
          campaignDescription, campaignInfo, campaignPrice, channelsLayout, contentImage,
          binding_contentShowDescription, descriptionLayout, errorText, gradientOverlay,
          iconSubscribed, imageBackground, imageBlurredBackground, imageContainer, infoLayout,
          layoutCampaign, layoutData, layoutInfo, layoutScrollContent, layoutSubscriptionInfo,
          binding_packadeDetailsTable, binding_packageActionButton, price, scrollView,
          subscriptionText, subtitle, throbber, title);
    }
    // Example: if all views up to layoutData are found but layoutInfo is absent, id still equals
    // R.id.layoutInfo, and that resource's name is put into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PackageDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout params derived
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PackageDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so adding to the parent happens only in the explicit step
    // below, after inflation.
    View root = inflater.inflate(R.layout.package_details, parent, false);
    // A true attachToParent with a null parent throws NullPointerException, because parent is
    // dereferenced.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
