/*
 * Holds direct references to the views of an EPG list item whose root is an EpgItemView, so
 * callers can reach each child without repeated lookups. The static bind method is the only way to
 * build one. It looks up every child id under the given root in a fixed order and passes the
 * results to the private constructor. Three children are included layouts, and they are wrapped in
 * their own binding objects: descriptionLayout, listItemEpgActions and recommendedDivider. Every
 * view except imageOverlay is required, and the first one missing stops binding with an exception
 * naming its id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import tv.perception.android.epg.EpgItemView;
import tv.perception.android.views.FormattedTextView;
import tv.perception.clients.mobile.android.R;

/**
 * The class is final and its constructor is private, so instances come only from bind and their
 * fields never change after binding.
 */
public final class EpgItemBinding {
  /**
   * This is the root passed to bind, kept as an EpgItemView; bind casts it only after all children
   * are found, so a root of another type fails with ClassCastException at that point.
   */
  @NonNull
  private final EpgItemView rootView;

  @NonNull
  public final LinearLayout basicEpg;

  @NonNull
  public final View basicEpgBottomLine;

  @NonNull
  public final LinearLayout basicEpgPress;

  @NonNull
  public final LinearLayout bookmarks;

  @NonNull
  public final View bottomSeparator;

  @NonNull
  public final Button buttonBookmarksSeeAll;

  @NonNull
  public final TextView buttonFavourite;

  @NonNull
  public final TextView buttonSave;

  @NonNull
  public final TextView buttonShare;

  /**
   * This is a binding for the included description layout, built from the view with id
   * descriptionLayout, and is stored instead of that raw view.
   */
  @NonNull
  public final ExpandableDescriptionBinding descriptionLayout;

  @NonNull
  public final View dividerSave;

  @NonNull
  public final View dividerShare;

  @NonNull
  public final TextView endTime;

  @NonNull
  public final FormattedTextView epgListSubtitle;

  @NonNull
  public final TextView epgListTime;

  @NonNull
  public final TextView epgListTitle;

  @NonNull
  public final RelativeLayout expandedEpg;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView imageLogo;

  /**
   * This is the only nullable field. bind stores the result of its lookup without checking it, so
   * it is null when the layout has no imageOverlay child, and callers must test it before use.
   */
  @Nullable
  public final View imageOverlay;

  @NonNull
  public final LinearLayout layoutActions;

  @NonNull
  public final LinearLayout layoutContentActions;

  @NonNull
  public final RelativeLayout layoutProgress;

  @NonNull
  public final LinearLayout layoutRecommended;

  /**
   * This is a nested binding for the included actions layout found at list_item_epg_actions.
   */
  @NonNull
  public final ProgramActionsBinding listItemEpgActions;

  @NonNull
  public final LinearLayout mainInfo;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * This is a nested binding wrapping the divider view found at recommended_divider.
   */
  @NonNull
  public final DividerBinding recommendedDivider;

  @NonNull
  public final RecyclerView recyclerBookmarks;

  @NonNull
  public final LinearLayout showLayout;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final FormattedTextView subtitle;

  @NonNull
  public final TextView textErrorPlayable;

  @NonNull
  public final TextView textMetadata;

  @NonNull
  public final TextView textRemaining;

  @NonNull
  public final ProgressBar throbber;

  @NonNull
  public final FormattedTextView title;

  @NonNull
  public final ImageView watchTV;

  /**
   * The constructor only stores each argument and does no checks of its own; it relies on bind
   * having rejected every null except imageOverlay.
   */
  private EpgItemBinding(@NonNull EpgItemView rootView, @NonNull LinearLayout basicEpg,
      @NonNull View basicEpgBottomLine, @NonNull LinearLayout basicEpgPress,
      @NonNull LinearLayout bookmarks, @NonNull View bottomSeparator,
      @NonNull Button buttonBookmarksSeeAll, @NonNull TextView buttonFavourite,
      @NonNull TextView buttonSave, @NonNull TextView buttonShare,
      @NonNull ExpandableDescriptionBinding descriptionLayout, @NonNull View dividerSave,
      @NonNull View dividerShare, @NonNull TextView endTime,
      @NonNull FormattedTextView epgListSubtitle, @NonNull TextView epgListTime,
      @NonNull TextView epgListTitle, @NonNull RelativeLayout expandedEpg, @NonNull ImageView image,
      @NonNull ImageView imageLogo, @Nullable View imageOverlay,
      @NonNull LinearLayout layoutActions, @NonNull LinearLayout layoutContentActions,
      @NonNull RelativeLayout layoutProgress, @NonNull LinearLayout layoutRecommended,
      @NonNull ProgramActionsBinding listItemEpgActions, @NonNull LinearLayout mainInfo,
      @NonNull ProgressBar progressBar, @NonNull DividerBinding recommendedDivider,
      @NonNull RecyclerView recyclerBookmarks, @NonNull LinearLayout showLayout,
      @NonNull TextView startTime, @NonNull FormattedTextView subtitle,
      @NonNull TextView textErrorPlayable, @NonNull TextView textMetadata,
      @NonNull TextView textRemaining, @NonNull ProgressBar throbber,
      @NonNull FormattedTextView title, @NonNull ImageView watchTV) {
    this.rootView = rootView;
    this.basicEpg = basicEpg;
    this.basicEpgBottomLine = basicEpgBottomLine;
    this.basicEpgPress = basicEpgPress;
    this.bookmarks = bookmarks;
    this.bottomSeparator = bottomSeparator;
    this.buttonBookmarksSeeAll = buttonBookmarksSeeAll;
    this.buttonFavourite = buttonFavourite;
    this.buttonSave = buttonSave;
    this.buttonShare = buttonShare;
    this.descriptionLayout = descriptionLayout;
    this.dividerSave = dividerSave;
    this.dividerShare = dividerShare;
    this.endTime = endTime;
    this.epgListSubtitle = epgListSubtitle;
    this.epgListTime = epgListTime;
    this.epgListTitle = epgListTitle;
    this.expandedEpg = expandedEpg;
    this.image = image;
    this.imageLogo = imageLogo;
    this.imageOverlay = imageOverlay;
    this.layoutActions = layoutActions;
    this.layoutContentActions = layoutContentActions;
    this.layoutProgress = layoutProgress;
    this.layoutRecommended = layoutRecommended;
    this.listItemEpgActions = listItemEpgActions;
    this.mainInfo = mainInfo;
    this.progressBar = progressBar;
    this.recommendedDivider = recommendedDivider;
    this.recyclerBookmarks = recyclerBookmarks;
    this.showLayout = showLayout;
    this.startTime = startTime;
    this.subtitle = subtitle;
    this.textErrorPlayable = textErrorPlayable;
    this.textMetadata = textMetadata;
    this.textRemaining = textRemaining;
    this.throbber = throbber;
    this.title = title;
    this.watchTV = watchTV;
  }

  /**
   * Resolves each child id under rootView with ViewBindings.findChildViewById, which searches the
   * root's descendants but not the root itself, and casts each result to its declared type. A view
   * found with the wrong class throws ClassCastException at its cast. id is assigned before every
   * lookup, so when a lookup returns null the break leaves id holding that view's identifier for
   * the code after the block. When nothing is missing, the return inside the block is reached and
   * the throw never runs.
   */
  @NonNull
  public static EpgItemBinding bind(@NonNull View rootView) {
    // Each missing required view breaks out with its id for the error message.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first null, so if both basicEpg and endTime are
      // missing, only basicEpg is reported.
      id = R.id.basicEpg;
      LinearLayout basicEpg = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (basicEpg == null) {
        break missingId;
      }

      id = R.id.basicEpgBottomLine;
      View basicEpgBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (basicEpgBottomLine == null) {
        break missingId;
      }

      id = R.id.basicEpgPress;
      LinearLayout basicEpgPress = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (basicEpgPress == null) {
        break missingId;
      }

      id = R.id.bookmarks;
      LinearLayout bookmarks = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bookmarks == null) {
        break missingId;
      }

      id = R.id.bottomSeparator;
      View bottomSeparator = ViewBindings.findChildViewById(rootView, id);
      if (bottomSeparator == null) {
        break missingId;
      }

      id = R.id.buttonBookmarksSeeAll;
      Button buttonBookmarksSeeAll = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonBookmarksSeeAll == null) {
        break missingId;
      }

      id = R.id.button_favourite;
      TextView buttonFavourite = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buttonFavourite == null) {
        break missingId;
      }

      id = R.id.button_save;
      TextView buttonSave = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.button_share;
      TextView buttonShare = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buttonShare == null) {
        break missingId;
      }

      // An included layout is looked up as a plain View and checked for null before it is wrapped,
      // so the nested bind call never receives null.
      id = R.id.descriptionLayout;
      View descriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (descriptionLayout == null) {
        break missingId;
      }
      // From here on, the description layout is represented by this nested binding, which the
      // constructor stores in place of the raw view.
      ExpandableDescriptionBinding binding_descriptionLayout = ExpandableDescriptionBinding.bind(descriptionLayout);

      id = R.id.divider_save;
      View dividerSave = ViewBindings.findChildViewById(rootView, id);
      if (dividerSave == null) {
        break missingId;
      }

      id = R.id.divider_share;
      View dividerShare = ViewBindings.findChildViewById(rootView, id);
      if (dividerShare == null) {
        break missingId;
      }

      id = R.id.endTime;
      TextView endTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (endTime == null) {
        break missingId;
      }

      // epgListSubtitle, subtitle and title are cast to FormattedTextView, so a plain TextView at
      // those ids fails the cast, while epgListTitle and the other text views accept any TextView.
      id = R.id.epgListSubtitle;
      FormattedTextView epgListSubtitle = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
      if (epgListSubtitle == null) {
        break missingId;
      }

      id = R.id.epgListTime;
      TextView epgListTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (epgListTime == null) {
        break missingId;
      }

      id = R.id.epgListTitle;
      TextView epgListTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (epgListTitle == null) {
        break missingId;
      }

      id = R.id.expandedEpg;
      RelativeLayout expandedEpg = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (expandedEpg == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.imageLogo;
      ImageView imageLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      // Optional view, not checked
      View imageOverlay = ViewBindings.findChildViewById(rootView, R.id.imageOverlay);
      // The imageOverlay lookup above does not assign id, so id still names imageLogo until this
      // line, and the optional view can never appear in the error message.
      id = R.id.layout_actions;
      LinearLayout layoutActions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      id = R.id.layout_content_actions;
      LinearLayout layoutContentActions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutContentActions == null) {
        break missingId;
      }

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

      // list_item_epg_actions is the second of the three includes in this layout; like the others,
      // its raw view is checked for null and then handed to ProgramActionsBinding.bind.
      id = R.id.list_item_epg_actions;
      View listItemEpgActions = ViewBindings.findChildViewById(rootView, id);
      if (listItemEpgActions == null) {
        break missingId;
      }
      ProgramActionsBinding binding_listItemEpgActions = ProgramActionsBinding.bind(listItemEpgActions);

      id = R.id.mainInfo;
      LinearLayout mainInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainInfo == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recommended_divider;
      View recommendedDivider = ViewBindings.findChildViewById(rootView, id);
      if (recommendedDivider == null) {
        break missingId;
      }
      // Only the DividerBinding is kept for the constructor; the raw recommended_divider view is
      // not stored in a field.
      DividerBinding binding_recommendedDivider = DividerBinding.bind(recommendedDivider);

      id = R.id.recyclerBookmarks;
      RecyclerView recyclerBookmarks = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerBookmarks == null) {
        break missingId;
      }

      id = R.id.showLayout;
      LinearLayout showLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (showLayout == null) {
        break missingId;
      }

      id = R.id.startTime;
      TextView startTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      id = R.id.subtitle;
      FormattedTextView subtitle = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.text_error_playable;
      TextView textErrorPlayable = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textErrorPlayable == null) {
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
      ProgressBar throbber = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (throbber == null) {
        break missingId;
      }

      id = R.id.title;
      FormattedTextView title = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.watchTV;
      ImageView watchTV = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (watchTV == null) {
        break missingId;
      }

      // Every required view is non-null here. The cast of rootView to EpgItemView happens only
      // now, so a wrong root type is reported only when no child is missing.
      return new EpgItemBinding((EpgItemView) rootView, basicEpg, basicEpgBottomLine,
          basicEpgPress, bookmarks, bottomSeparator, buttonBookmarksSeeAll, buttonFavourite,
          buttonSave, buttonShare, binding_descriptionLayout, dividerSave, dividerShare, endTime,
          epgListSubtitle, epgListTime, epgListTitle, expandedEpg, image, imageLogo, imageOverlay,
          layoutActions, layoutContentActions, layoutProgress, layoutRecommended,
          binding_listItemEpgActions, mainInfo, progressBar, binding_recommendedDivider,
          recyclerBookmarks, showLayout, startTime, subtitle, textErrorPlayable, textMetadata,
          textRemaining, throbber, title, watchTV);
    }
    // This is reached only through a break. getResourceName turns id into the full resource name
    // in package:type/entry form; for a missing button_save the name ends in id/button_save and is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown rather than returned as null, so callers of bind never receive a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
