/*
 * Binds a playback quality settings layout whose ten child views form one outer container and
 * three parallel sets named for wifi, cellular and roaming. Each set has a LinearLayout, a
 * RadioGroup and a TextView. inflate builds R.layout.settings_playback_quality and passes the root
 * to bind. bind looks up the children in a fixed order and throws for the first id not found.
 * getRoot returns the FrameLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import tv.perception.clients.mobile.android.R;

public final class PlaybackQualitySettingsBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout layoutCellular;

  @NonNull
  public final LinearLayout layoutContainer;

  @NonNull
  public final LinearLayout layoutRoaming;

  @NonNull
  public final LinearLayout layoutWifi;

  /**
   * Each RadioGroup allows only one of its own radio buttons to be checked at a time, so the three
   * groups keep separate selections.
   */
  @NonNull
  public final RadioGroup radioGroupCellular;

  @NonNull
  public final RadioGroup radioGroupRoaming;

  @NonNull
  public final RadioGroup radioGroupWifi;

  @NonNull
  public final TextView textCellular;

  @NonNull
  public final TextView textRoaming;

  @NonNull
  public final TextView textWifi;

  private PlaybackQualitySettingsBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout layoutCellular, @NonNull LinearLayout layoutContainer,
      @NonNull LinearLayout layoutRoaming, @NonNull LinearLayout layoutWifi,
      @NonNull RadioGroup radioGroupCellular, @NonNull RadioGroup radioGroupRoaming,
      @NonNull RadioGroup radioGroupWifi, @NonNull TextView textCellular,
      @NonNull TextView textRoaming, @NonNull TextView textWifi) {
    this.rootView = rootView;
    this.layoutCellular = layoutCellular;
    this.layoutContainer = layoutContainer;
    this.layoutRoaming = layoutRoaming;
    this.layoutWifi = layoutWifi;
    this.radioGroupCellular = radioGroupCellular;
    this.radioGroupRoaming = radioGroupRoaming;
    this.radioGroupWifi = radioGroupWifi;
    this.textCellular = textCellular;
    this.textRoaming = textRoaming;
    this.textWifi = textWifi;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaybackQualitySettingsBinding bind(@NonNull View rootView) {
    // Set before each lookup so the message thrown after the labeled block names the view that was
    // absent.
    int id;
    missingId: {
      // Lookups are grouped by kind (layouts, then radio groups, then texts) rather than by
      // network set, and the first absent id in this order is the one reported.
      id = R.id.layoutCellular;
      LinearLayout layoutCellular = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutCellular == null) {
        break missingId;
      }

      id = R.id.layout_container;
      LinearLayout layoutContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.layoutRoaming;
      LinearLayout layoutRoaming = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutRoaming == null) {
        break missingId;
      }

      id = R.id.layoutWifi;
      LinearLayout layoutWifi = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutWifi == null) {
        break missingId;
      }

      id = R.id.radioGroupCellular;
      RadioGroup radioGroupCellular = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (radioGroupCellular == null) {
        break missingId;
      }

      id = R.id.radioGroupRoaming;
      RadioGroup radioGroupRoaming = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (radioGroupRoaming == null) {
        break missingId;
      }

      id = R.id.radioGroupWifi;
      RadioGroup radioGroupWifi = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (radioGroupWifi == null) {
        break missingId;
      }

      id = R.id.textCellular;
      TextView textCellular = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textCellular == null) {
        break missingId;
      }

      id = R.id.textRoaming;
      TextView textRoaming = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textRoaming == null) {
        break missingId;
      }

      id = R.id.textWifi;
      TextView textWifi = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textWifi == null) {
        break missingId;
      }

      // Reached only when all ten lookups passed; the root must be a FrameLayout, or this cast
      // throws ClassCastException.
      return new PlaybackQualitySettingsBinding((FrameLayout) rootView, layoutCellular,
          layoutContainer, layoutRoaming, layoutWifi, radioGroupCellular, radioGroupRoaming,
          radioGroupWifi, textCellular, textRoaming, textWifi);
    }
    // Example: with radioGroupCellular present and radioGroupRoaming absent, id holds
    // R.id.radioGroupRoaming and its name is reported, even if later views such as textWifi are
    // also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PlaybackQualitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation while attach stays false; attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.settings_playback_quality, parent, false);
    // When attachToParent is true, parent must be non-null. The view is added before bind runs, so
    // it stays attached if bind throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
