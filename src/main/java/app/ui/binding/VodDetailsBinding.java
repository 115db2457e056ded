/*
 * Binds the vod_details layout into thirty-four final references under a RelativeLayout root.
 * Plain widgets are found by id and cast to their field types. Eight included sections (action
 * buttons, campaign banner, details table, expandable description, seasons, rented item, seasons
 * divider and sharing) are found as plain Views and wrapped by their own binding classes. Both
 * inflate overloads pass the inflated root to bind. bind checks every id in constructor order and
 * throws a NullPointerException naming the first one missing, so a returned binding has every
 * field filled.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;
import tv.perception.android.views.FormattedTextView;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.android.widgets.FOCardView;
import tv.perception.clients.mobile.android.R;

public final class VodDetailsBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Wraps the view found under the id actionButtonsLayout, so the field name and the id differ;
   * look for actionButtonsLayout in the layout when changing this section.
   */
  @NonNull
  public final ActionButtonsBinding actionButtons;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final MaterialButton resumeButton;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final CampaignItemBinding campaignBanner;

  @NonNull
  public final LinearLayout campaignDivider;

  @NonNull
  public final ImageView contentImage;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final DetailsTableBinding contentShowDetails;

  @NonNull
  public final ExpandableDescriptionBinding descriptionLayout;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final View gradientOverlay;

  @NonNull
  public final View gradientOverlayAlpha;

  @NonNull
  public final View imageBackground;

  @NonNull
  public final ImageView imageBlurredBackground;

  @NonNull
  public final FOCardView imageContainer;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final RelativeLayout layoutProgress;

  @NonNull
  public final LinearLayout layoutRecommended;

  @NonNull
  public final SeasonsBinding layoutSeasons;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RentedItemBinding rentedLayout;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ScrollViewEvent scrollView;

  @NonNull
  public final DividerBinding seasonsDivider;

  @NonNull
  public final SharingButtonBinding sharingLayout;

  @NonNull
  public final FormattedTextView subtitle;

  @NonNull
  public final TextView textMetadata;

  @NonNull
  public final TextView textRemaining;

  @NonNull
  public final FrameLayout throbber;

  @NonNull
  public final FormattedTextView title;

  @NonNull
  public final FormattedTextView titleSmall;

  @NonNull
  public final LinearLayout vodOptionsLayout;

  /**
   * Arguments are positional and many share a type, so adding a view means keeping this parameter
   * list, the assignments below and the single call in bind in the same order; a swapped pair of
   * LinearLayouts would still compile.
   */
  private VodDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull ActionButtonsBinding actionButtons, @NonNull LinearLayout actionLayout,
      @NonNull MaterialButton resumeButton, @NonNull LinearLayout buttonsLayout,
      @NonNull CampaignItemBinding campaignBanner, @NonNull LinearLayout campaignDivider,
      @NonNull ImageView contentImage, @NonNull LinearLayout contentLayout,
      @NonNull DetailsTableBinding contentShowDetails,
      @NonNull ExpandableDescriptionBinding descriptionLayout,
      @NonNull LinearLayout detailsLayout, @NonNull TextView errorText,
      @NonNull View gradientOverlay, @NonNull View gradientOverlayAlpha,
      @NonNull View imageBackground, @NonNull ImageView imageBlurredBackground,
      @NonNull FOCardView imageContainer, @NonNull LinearLayout infoLayout,
      @NonNull RelativeLayout layoutProgress, @NonNull LinearLayout layoutRecommended,
      @NonNull SeasonsBinding layoutSeasons, @NonNull ProgressBar progressBar,
      @NonNull RentedItemBinding rentedLayout, @NonNull LinearLayout rootLayout,
      @NonNull ScrollViewEvent scrollView, @NonNull DividerBinding seasonsDivider,
      @NonNull SharingButtonBinding sharingLayout, @NonNull FormattedTextView subtitle,
      @NonNull TextView textMetadata, @NonNull TextView textRemaining,
      @NonNull FrameLayout throbber, @NonNull FormattedTextView title,
      @NonNull FormattedTextView titleSmall, @NonNull LinearLayout vodOptionsLayout) {
    this.rootView = rootView;
    this.actionButtons = actionButtons;
    this.actionLayout = actionLayout;
    this.resumeButton = resumeButton;
    this.buttonsLayout = buttonsLayout;
    this.campaignBanner = campaignBanner;
    this.campaignDivider = campaignDivider;
    this.contentImage = contentImage;
    this.contentLayout = contentLayout;
    this.contentShowDetails = contentShowDetails;
    this.descriptionLayout = descriptionLayout;
    this.detailsLayout = detailsLayout;
    this.errorText = errorText;
    this.gradientOverlay = gradientOverlay;
    this.gradientOverlayAlpha = gradientOverlayAlpha;
    this.imageBackground = imageBackground;
    this.imageBlurredBackground = imageBlurredBackground;
    this.imageContainer = imageContainer;
    this.infoLayout = infoLayout;
    this.layoutProgress = layoutProgress;
    this.layoutRecommended = layoutRecommended;
    this.layoutSeasons = layoutSeasons;
    this.progressBar = progressBar;
    this.rentedLayout = rentedLayout;
    this.rootLayout = rootLayout;
    this.scrollView = scrollView;
    this.seasonsDivider = seasonsDivider;
    this.sharingLayout = sharingLayout;
    this.subtitle = subtitle;
    this.textMetadata = textMetadata;
    this.textRemaining = textRemaining;
    this.throbber = throbber;
    this.title = title;
    this.titleSmall = titleSmall;
    this.vodOptionsLayout = vodOptionsLayout;
  }

  /**
   * Returns the outer RelativeLayout, not the rootLayout field, which is a LinearLayout found
   * inside it.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VodDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes have no container to produce params, so callers
    // must add the returned root with params of their own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VodDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching happens in the next step, and attachToParent
    // true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.vod_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VodDetailsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    // Lookups run in the same order as the constructor's parameters, and the first null ends the
    // block, so only one missing id is ever reported even when several are absent.
    missingId: {
      id = R.id.actionButtonsLayout;
      // For an included section, the view is fetched uncast and checked for null here before its
      // binding class's bind runs, so a missing include is reported under this id.
      View actionButtons = ViewBindings.findChildViewById(rootView, id);
      if (actionButtons == null) {
        break missingId;
      }
      // ActionButtonsBinding.bind receives the included root and resolves that section's inner
      // views; the result, not the raw view, goes into the field.
      ActionButtonsBinding binding_actionButtons = ActionButtonsBinding.bind(actionButtons);

      id = R.id.action_layout;
      LinearLayout actionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      // The field is resumeButton but the id is button_resume, so a search for either name alone
      // will miss the other.
      id = R.id.button_resume;
      MaterialButton resumeButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (resumeButton == null) {
        break missingId;
      }

      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      // campaignBanner is an included item bound with CampaignItemBinding; a null here breaks out
      // before that bind is attempted.
      id = R.id.campaignBanner;
      View campaignBanner = ViewBindings.findChildViewById(rootView, id);
      if (campaignBanner == null) {
        break missingId;
      }
      CampaignItemBinding binding_campaignBanner = CampaignItemBinding.bind(campaignBanner);

      id = R.id.campaignDivider;
      LinearLayout campaignDivider = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (campaignDivider == null) {
        break missingId;
      }

      id = R.id.contentImage;
      ImageView contentImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (contentImage == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The id content_show_details feeds the contentShowDetails field, which holds a
      // DetailsTableBinding rather than a View.
      id = R.id.content_show_details;
      View contentShowDetails = ViewBindings.findChildViewById(rootView, id);
      if (contentShowDetails == null) {
        break missingId;
      }
      DetailsTableBinding binding_contentShowDetails = DetailsTableBinding.bind(contentShowDetails);

      id = R.id.descriptionLayout;
      View descriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLayout == null) {
        break missingId;
      }
      ExpandableDescriptionBinding binding_descriptionLayout
          = ExpandableDescriptionBinding.bind(descriptionLayout);

      id = R.id.details_layout;
      LinearLayout detailsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      // No cast here: gradient_overlay, gradient_overlay_alpha and image_background bind as any
      // View, so changing their widget class in the layout never causes a ClassCastException.
      id = R.id.gradient_overlay;
      View gradientOverlay = ViewBindings.findChildViewById(rootView, id);
      if (gradientOverlay == null) {
        break missingId;
      }

      id = R.id.gradient_overlay_alpha;
      View gradientOverlayAlpha = ViewBindings.findChildViewById(rootView, id);
      if (gradientOverlayAlpha == null) {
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

      // The image container is cast to FOCardView, so replacing it in the layout with another card
      // class throws ClassCastException here rather than the missing-view exception.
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

      // layout_progress and progress_bar are separate required ids; the RelativeLayout and the
      // ProgressBar are looked up independently, not one through the other.
      id = R.id.layout_progress;
      RelativeLayout layoutProgress = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.layout_recommended;
      LinearLayout layoutRecommended = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutRecommended == null) {
        break missingId;
      }

      id = R.id.layout_seasons;
      View layoutSeasons = ViewBindings.findChildViewById(rootView, id);
      if (layoutSeasons == null) {
        break missingId;
      }
      // SeasonsBinding wraps layout_seasons, so the seasons views are reached through the
      // layoutSeasons field.
      SeasonsBinding binding_layoutSeasons = SeasonsBinding.bind(layoutSeasons);

      id = R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rentedLayout;
      View rentedLayout = ViewBindings.findChildViewById(rootView, id);
      if (rentedLayout == null) {
        break missingId;
      }
      // The local View and the field share the name rentedLayout, but the field receives
      // binding_rentedLayout, the wrapped binding.
      RentedItemBinding binding_rentedLayout = RentedItemBinding.bind(rentedLayout);

      // The id rootLayout is a LinearLayout somewhere inside the root, distinct from rootView, the
      // RelativeLayout returned by getRoot.
      id = R.id.rootLayout;
      LinearLayout rootLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      // The scroll container is cast to ScrollViewEvent, so the layout must use that class under
      // scrollView.
      id = R.id.scrollView;
      ScrollViewEvent scrollView = (ScrollViewEvent) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // This divider is an included section bound through DividerBinding, whereas campaignDivider
      // above is a plain LinearLayout.
      id = R.id.seasonsDivider;
      View seasonsDivider = ViewBindings.findChildViewById(rootView, id);
      if (seasonsDivider == null) {
        break missingId;
      }
      DividerBinding binding_seasonsDivider = DividerBinding.bind(seasonsDivider);

      id = R.id.sharingLayout;
      View sharingLayout = ViewBindings.findChildViewById(rootView, id);
      if (sharingLayout == null) {
        break missingId;
      }
      SharingButtonBinding binding_sharingLayout = SharingButtonBinding.bind(sharingLayout);

      id = R.id.subtitle;
      FormattedTextView subtitle = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.text_metadata;
      TextView textMetadata = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textMetadata == null) {
        break missingId;
      }

      id = R.id.text_remaining;
      TextView textRemaining = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textRemaining == null) {
        break missingId;
      }

      id = R.id.throbber;
      FrameLayout throbber = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (throbber == null) {
        break missingId;
      }

      // title and titleSmall are both required FormattedTextViews under separate ids, so every
      // layout passed here must contain both.
      id = R.id.title;
      FormattedTextView title = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleSmall;
      FormattedTextView titleSmall = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleSmall == null) {
        break missingId;
      }

      // vodOptionsLayout is the last check; when it alone is missing, every other lookup and
      // nested bind has already run before the exception.
      id = R.id.vodOptionsLayout;
      LinearLayout vodOptionsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (vodOptionsLayout == null) {
        break missingId;
      }

      // Reached only once all thirty-four lookups and the eight nested binds have succeeded; the
      // root cast requires a RelativeLayout.
      return new VodDetailsBinding((RelativeLayout) rootView, binding_actionButtons, actionLayout,
          resumeButton, buttonsLayout, binding_campaignBanner, campaignDivider, contentImage,
          contentLayout, binding_contentShowDetails, binding_descriptionLayout, detailsLayout,
          errorText, gradientOverlay, gradientOverlayAlpha, imageBackground, imageBlurredBackground,
          imageContainer, infoLayout, layoutProgress, layoutRecommended, binding_layoutSeasons,
          progressBar, binding_rentedLayout, rootLayout, scrollView, binding_seasonsDivider,
          binding_sharingLayout, subtitle, textMetadata, textRemaining, throbber, title,
          titleSmall, vodOptionsLayout);
    }
    // id holds the lookup that broke out, so a layout lacking only button_resume yields a message
    // ending in id/button_resume.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
