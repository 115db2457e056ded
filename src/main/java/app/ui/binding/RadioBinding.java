/*
 * Binds the radio player layout, rooted in a RelativeLayout, to its channel, favourites and
 * play/pause buttons, its cast button, its volume controls and four included sub-layouts. It can
 * create the hierarchy itself through the two inflate overloads, which inflate R.layout.radio and
 * then call bind, or it can bind a hierarchy inflated elsewhere. bind checks each required child
 * in turn and throws on the first one missing. The three guidelines are optional and stay null
 * when absent. Included layouts are exposed as nested bindings rather than raw views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import tv.perception.clients.mobile.android.R;

public final class RadioBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton buttonChannels;

  @NonNull
  public final MaterialButton buttonFavorites;

  @NonNull
  public final MaterialButton buttonPlayPause;

  @NonNull
  public final MediaRouteButton castButton;

  /**
   * This is nullable, like the other two guidelines: bind stores whatever the lookup returns
   * without checking it.
   */
  @Nullable
  public final Guideline imageGuidelineHorizontalEnd;

  @Nullable
  public final Guideline imageGuidelineHorizontalStart;

  @Nullable
  public final Guideline imageGuidelineVerticalStart;

  @NonNull
  public final LinearLayout layoutControls;

  /**
   * This is typed only as View, so bind accepts any view class at layoutMain without a cast.
   */
  @NonNull
  public final View layoutMain;

  /**
   * This is a nested binding built by RadioBottomBarBinding.bind from the view found at
   * radio_bottom_bar.
   */
  @NonNull
  public final RadioBottomBarBinding radioBottomBar;

  @NonNull
  public final RadioIconBinding radioIcon;

  /**
   * This is the included toolbar, exposed through AppBarBinding rather than as a raw view.
   */
  @NonNull
  public final AppBarBinding radioToolbar;

  /**
   * stats is an included layout wrapped as a TextBinding, not a single view.
   */
  @NonNull
  public final TextBinding stats;

  @NonNull
  public final SeekBar volume;

  @NonNull
  public final ImageView volumeDown;

  @NonNull
  public final ImageView volumeUp;

  private RadioBinding(@NonNull RelativeLayout rootView, @NonNull MaterialButton buttonChannels,
      @NonNull MaterialButton buttonFavorites, @NonNull MaterialButton buttonPlayPause,
      @NonNull MediaRouteButton castButton, @Nullable Guideline imageGuidelineHorizontalEnd,
      @Nullable Guideline imageGuidelineHorizontalStart,
      @Nullable Guideline imageGuidelineVerticalStart, @NonNull LinearLayout layoutControls,
      @NonNull View layoutMain, @NonNull RadioBottomBarBinding radioBottomBar,
      @NonNull RadioIconBinding radioIcon, @NonNull AppBarBinding radioToolbar,
      @NonNull TextBinding stats, @NonNull SeekBar volume, @NonNull ImageView volumeDown,
      @NonNull ImageView volumeUp) {
    this.rootView = rootView;
    this.buttonChannels = buttonChannels;
    this.buttonFavorites = buttonFavorites;
    this.buttonPlayPause = buttonPlayPause;
    this.castButton = castButton;
    this.imageGuidelineHorizontalEnd = imageGuidelineHorizontalEnd;
    this.imageGuidelineHorizontalStart = imageGuidelineHorizontalStart;
    this.imageGuidelineVerticalStart = imageGuidelineVerticalStart;
    this.layoutControls = layoutControls;
    this.layoutMain = layoutMain;
    this.radioBottomBar = radioBottomBar;
    this.radioIcon = radioIcon;
    this.radioToolbar = radioToolbar;
    this.stats = stats;
    this.volume = volume;
    this.volumeDown = volumeDown;
    this.volumeUp = volumeUp;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * This is a shorthand for inflating with no parent and no attaching; the returned root has no
   * parent until the caller adds it.
   */
  @NonNull
  public static RadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot set to false so that the inflated root, not the parent, is returned
   * and can be bound; the parent is still passed so the root's layout parameters are generated for
   * it.
   */
  @NonNull
  public static RadioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.radio, parent, false);
    // When attachToParent is true the root is added by hand, so parent must then be non-null
    // because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Returns bind's result, so inflate fails the same way bind does when a required child is
    // missing.
    return bind(root);
  }

  /**
   * Uses the same early-exit scheme as the other bindings: id is assigned before each required
   * lookup, and a null result breaks out to the throw with id naming that view.
   */
  @NonNull
  public static RadioBinding bind(@NonNull View rootView) {
    // Each missing required view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.buttonChannels;
      MaterialButton buttonChannels = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonChannels == null) {
        break missingId;
      }

      id = R.id.buttonFavorites;
      MaterialButton buttonFavorites = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonFavorites == null) {
        break missingId;
      }

      id = R.id.buttonPlayPause;
      MaterialButton buttonPlayPause = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonPlayPause == null) {
        break missingId;
      }

      id = R.id.castButton;
      MediaRouteButton castButton = (MediaRouteButton) ViewBindings.findChildViewById(rootView, id);
      if (castButton == null) {
        break missingId;
      }

      // Guidelines are optional and not checked
      Guideline imageGuidelineHorizontalEnd = (Guideline) ViewBindings.findChildViewById(rootView,
          R.id.imageGuidelineHorizontalEnd);
      Guideline imageGuidelineHorizontalStart = (Guideline) ViewBindings.findChildViewById(rootView,
          R.id.imageGuidelineHorizontalStart);
      Guideline imageGuidelineVerticalStart = (Guideline) ViewBindings.findChildViewById(rootView,
          R.id.imageGuidelineVerticalStart);

      // The guideline lookups do not assign id, so id still names castButton until this line, and
      // no guideline can be named in the error.
      id = R.id.layoutControls;
      LinearLayout layoutControls = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutControls == null) {
        break missingId;
      }

      id = R.id.layoutMain;
      View layoutMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutMain == null) {
        break missingId;
      }

      id = R.id.radio_bottom_bar;
      View radioBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (radioBottomBar == null) {
        break missingId;
      }
      // The view found at radio_bottom_bar must itself be a RelativeLayout, because
      // RadioBottomBarBinding.bind casts its root to that type.
      RadioBottomBarBinding binding_radioBottomBar = RadioBottomBarBinding.bind(radioBottomBar);

      id = R.id.radio_icon;
      View radioIcon = ViewBindings.findChildViewById(rootView, id);
      if (radioIcon == null) {
        break missingId;
      }
      // RadioIconBinding.bind also casts its root, so the view at radio_icon must be a
      // RelativeLayout as well.
      RadioIconBinding binding_radioIcon = RadioIconBinding.bind(radioIcon);

      id = R.id.radio_toolbar;
      View radioToolbar = ViewBindings.findChildViewById(rootView, id);
      if (radioToolbar == null) {
        break missingId;
      }
      AppBarBinding binding_radioToolbar = AppBarBinding.bind(radioToolbar);

      id = R.id.stats;
      View stats = ViewBindings.findChildViewById(rootView, id);
      if (stats == null) {
        break missingId;
      }
      TextBinding binding_stats = TextBinding.bind(stats);

      id = R.id.volume;
      SeekBar volume = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (volume == null) {
        break missingId;
      }

      id = R.id.volumeDown;
      ImageView volumeDown = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (volumeDown == null) {
        break missingId;
      }

      id = R.id.volumeUp;
      ImageView volumeUp = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (volumeUp == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout only here, after all children and nested bindings have
      // been built.
      return new RadioBinding((RelativeLayout) rootView, buttonChannels, buttonFavorites,
          buttonPlayPause, castButton, imageGuidelineHorizontalEnd, imageGuidelineHorizontalStart,
          imageGuidelineVerticalStart, layoutControls, layoutMain, binding_radioBottomBar,
          binding_radioIcon, binding_radioToolbar, binding_stats, volume, volumeDown, volumeUp);
    }
    // For a missing volumeUp, the resource name ends in id/volumeUp and is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
