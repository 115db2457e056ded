/*
 * Binds a screen tree made of background layers, title and subtitle texts, a recommendation list,
 * a toolbar and an optional actions panel. bind accepts any View as root without a cast. It
 * requires nine children and leaves five optional ones null when absent. It also composes two
 * nested bindings: the toolbar subtree is always bound through ToolbarBinding, while the
 * end-screen actions subtree is bound through ActionsPanelBinding only if it exists.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import tv.perception.clients.mobile.android.R;

public final class PlayerScreenBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View backgroundOverlay;

  @NonNull
  public final View backgroundStrangeLine;

  @NonNull
  public final View infoLayout;

  @NonNull
  public final ImageView blurredBackground;

  @Nullable
  public final FrameLayout actionsLayout;

  @Nullable
  public final LinearLayout categoriesLayout;

  @Nullable
  public final LinearLayout categoryLayout;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final RecyclerView recommendedList;

  /**
   * Null when player_end_screen_actions is absent. When present, it has been bound by
   * ActionsPanelBinding.bind, so that panel's required views are all set.
   */
  @Nullable
  public final ActionsPanelBinding endScreenActions;

  @Nullable
  public final View actionsCollapsible;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Parameter order differs from field order: infoLayout comes last, so bind passes it last.
   * Several View-typed parameters mean a misordered call still compiles.
   */
  private PlayerScreenBinding(@NonNull View rootView, @NonNull View backgroundOverlay,
      @NonNull View backgroundStrangeLine, @NonNull ImageView blurredBackground,
      @Nullable FrameLayout actionsLayout, @Nullable LinearLayout categoriesLayout,
      @Nullable LinearLayout categoryLayout, @NonNull LinearLayout titleLayout,
      @NonNull RecyclerView recommendedList, @Nullable ActionsPanelBinding endScreenActions,
      @Nullable View actionsCollapsible, @NonNull TextView subtitleText,
      @NonNull TextView titleText, @NonNull ToolbarBinding toolbar, @NonNull View infoLayout) {
    this.rootView = rootView;
    this.backgroundOverlay = backgroundOverlay;
    this.backgroundStrangeLine = backgroundStrangeLine;
    this.infoLayout = infoLayout;
    this.blurredBackground = blurredBackground;
    this.actionsLayout = actionsLayout;
    this.categoriesLayout = categoriesLayout;
    this.categoryLayout = categoryLayout;
    this.titleLayout = titleLayout;
    this.recommendedList = recommendedList;
    this.endScreenActions = endScreenActions;
    this.actionsCollapsible = actionsCollapsible;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.toolbar = toolbar;
  }

  @NonNull
  public static PlayerScreenBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Required lookups store their id in id before checking, so a break carries the failing id to
    // the message after the block.
    missingId: {
      id = R.id.background_overlay;
      View backgroundOverlay = ViewBindings.findChildViewById(rootView, id);
      if (backgroundOverlay == null) {
        break missingId;
      }

      id = R.id.background_strange_line;
      View backgroundStrangeLine = ViewBindings.findChildViewById(rootView, id);
      if (backgroundStrangeLine == null) {
        break missingId;
      }

      id = R.id.image_blurred_background;
      ImageView blurredBackground = ViewBindings.findChildViewById(rootView, id);
      if (blurredBackground == null) {
        break missingId;
      }

      // Optional lookups pass their id inline and leave id untouched, so a null here never
      // triggers the error path.
      FrameLayout actionsLayout = ViewBindings.findChildViewById(rootView, R.id.layout_actions);

      View actionsCollapsible = ViewBindings.findChildViewById(rootView, R.id.layout_actions_collapsible);

      LinearLayout categoriesLayout = ViewBindings.findChildViewById(rootView, R.id.layout_categories);

      LinearLayout categoryLayout = ViewBindings.findChildViewById(rootView, R.id.layout_category);

      id = R.id.layout_info;
      // Typed as a plain View, so any view class under layout_info is accepted.
      View infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.layout_title;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.list_recommended;
      RecyclerView recommendedList = ViewBindings.findChildViewById(rootView, id);
      if (recommendedList == null) {
        break missingId;
      }

      // A panel that is present but incomplete is not skipped. ActionsPanelBinding.bind throws its
      // own NullPointerException for the panel's first missing required view, and it requires the
      // panel root to be a LinearLayout. That exception leaves this method directly, before
      // text_subtitle is checked.
      View endScreenActionsView = ViewBindings.findChildViewById(rootView, R.id.player_end_screen_actions);
      ActionsPanelBinding endScreenActions;
      if (endScreenActionsView != null) {
        endScreenActions = ActionsPanelBinding.bind(endScreenActionsView);
      } else {
        endScreenActions = null;
      }

      id = R.id.text_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is found as a plain View and bound by ToolbarBinding.bind, whose checks run
      // before this binding is built.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // rootView is passed uncast, so this binding places no type requirement on the root.
      return new PlayerScreenBinding(rootView, backgroundOverlay, backgroundStrangeLine, blurredBackground,
          actionsLayout, categoriesLayout, categoryLayout, titleLayout, recommendedList,
          endScreenActions, actionsCollapsible, subtitleText, titleText, binding_toolbar, infoLayout);
    }
    // Gives the full resource name of the missing view, so a missing list_recommended yields a
    // message ending in ':id/list_recommended'.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
