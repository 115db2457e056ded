/*
 * Holds typed references to every control of a language settings screen: audio and subtitle
 * language buttons, accessibility checkboxes, a subtitles switch and three radio groups, each with
 * an original and a translated option. Instances come from inflate, which builds
 * content_language_settings and binds it, or from bind on an existing tree. bind casts the root to
 * SwipeRefreshLayout, then looks up each required child in a fixed order and throws on the first
 * one absent. A returned binding therefore never holds a null field. The root doubles as
 * refreshLayout, and getRoot returns that same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import tv.perception.android.widgets.FOCheckBox;
import tv.perception.android.widgets.FOTextView;
import tv.perception.clients.mobile.android.R;

public final class LanguageSettingsBinding {
  /**
   * Root of the bound tree, also exposed as refreshLayout.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final LinearLayout audioSectionLayout;

  @NonNull
  public final FOCheckBox audioVisuallyImpairedCheckbox;

  @NonNull
  public final RadioGroup channelsForeignGroup;

  @NonNull
  public final RadioGroup channelsLocalGroup;

  @NonNull
  public final LinearLayout contentTitlesChannelsForeignLayout;

  @NonNull
  public final LinearLayout contentTitlesChannelsLocalLayout;

  @NonNull
  public final LinearLayout contentTitlesLayout;

  @NonNull
  public final LinearLayout contentTitlesVodLayout;

  @NonNull
  public final LinearLayout layoutContainer;

  /**
   * Same instance as rootView, because bind passes the cast root for both parameters.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RelativeLayout subtitlesLayout;

  @NonNull
  public final FOTextView primaryAudioLanguageButton;

  @NonNull
  public final FOTextView primaryLanguageButton;

  @NonNull
  public final RadioGroup vodGroup;

  /**
   * The six radio buttons form three original/translated pairs (Cf, Cl, Vod), looked up from the
   * radio_cf_*, radio_cl_* and radio_vod_* ids.
   */
  @NonNull
  public final MaterialRadioButton radioCfOriginal;

  @NonNull
  public final MaterialRadioButton radioCfTranslated;

  @NonNull
  public final MaterialRadioButton radioClOriginal;

  @NonNull
  public final MaterialRadioButton radioClTranslated;

  @NonNull
  public final MaterialRadioButton radioVodOriginal;

  @NonNull
  public final MaterialRadioButton radioVodTranslated;

  @NonNull
  public final ScrollView scrollViewDesc;

  @NonNull
  public final FOTextView secondaryAudioLanguageButton;

  @NonNull
  public final FOTextView secondaryLanguageButton;

  @NonNull
  public final LinearLayout subtitleSectionLayout;

  @NonNull
  public final FOCheckBox subtitlesHearingImpairedCheckbox;

  @NonNull
  public final LinearLayout subtitlesSubsection;

  @NonNull
  public final SwitchMaterial subtitlesSwitch;

  /**
   * Positional, so the call in bind must keep this exact order. Many arguments share a type: six
   * MaterialRadioButton, eight LinearLayout and four FOTextView. A swapped pair still compiles and
   * silently binds the wrong widget.
   */
  private LanguageSettingsBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LinearLayout audioSectionLayout, @NonNull FOCheckBox audioVisuallyImpairedCheckbox,
      @NonNull RadioGroup channelsForeignGroup, @NonNull RadioGroup channelsLocalGroup,
      @NonNull LinearLayout contentTitlesChannelsForeignLayout,
      @NonNull LinearLayout contentTitlesChannelsLocalLayout,
      @NonNull LinearLayout contentTitlesLayout, @NonNull LinearLayout contentTitlesVodLayout,
      @NonNull LinearLayout layoutContainer, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull RelativeLayout subtitlesLayout, @NonNull FOTextView primaryAudioLanguageButton,
      @NonNull FOTextView primaryLanguageButton, @NonNull RadioGroup vodGroup,
      @NonNull MaterialRadioButton radioCfOriginal, @NonNull MaterialRadioButton radioCfTranslated,
      @NonNull MaterialRadioButton radioClOriginal, @NonNull MaterialRadioButton radioClTranslated,
      @NonNull MaterialRadioButton radioVodOriginal, @NonNull MaterialRadioButton radioVodTranslated,
      @NonNull ScrollView scrollViewDesc, @NonNull FOTextView secondaryAudioLanguageButton,
      @NonNull FOTextView secondaryLanguageButton, @NonNull LinearLayout subtitleSectionLayout,
      @NonNull FOCheckBox subtitlesHearingImpairedCheckbox,
      @NonNull LinearLayout subtitlesSubsection, @NonNull SwitchMaterial subtitlesSwitch) {
    this.rootView = rootView;
    this.audioSectionLayout = audioSectionLayout;
    this.audioVisuallyImpairedCheckbox = audioVisuallyImpairedCheckbox;
    this.channelsForeignGroup = channelsForeignGroup;
    this.channelsLocalGroup = channelsLocalGroup;
    this.contentTitlesChannelsForeignLayout = contentTitlesChannelsForeignLayout;
    this.contentTitlesChannelsLocalLayout = contentTitlesChannelsLocalLayout;
    this.contentTitlesLayout = contentTitlesLayout;
    this.contentTitlesVodLayout = contentTitlesVodLayout;
    this.layoutContainer = layoutContainer;
    this.refreshLayout = refreshLayout;
    this.subtitlesLayout = subtitlesLayout;
    this.primaryAudioLanguageButton = primaryAudioLanguageButton;
    this.primaryLanguageButton = primaryLanguageButton;
    this.vodGroup = vodGroup;
    this.radioCfOriginal = radioCfOriginal;
    this.radioCfTranslated = radioCfTranslated;
    this.radioClOriginal = radioClOriginal;
    this.radioClTranslated = radioClTranslated;
    this.radioVodOriginal = radioVodOriginal;
    this.radioVodTranslated = radioVodTranslated;
    this.scrollViewDesc = scrollViewDesc;
    this.secondaryAudioLanguageButton = secondaryAudioLanguageButton;
    this.secondaryLanguageButton = secondaryLanguageButton;
    this.subtitleSectionLayout = subtitleSectionLayout;
    this.subtitlesHearingImpairedCheckbox = subtitlesHearingImpairedCheckbox;
    this.subtitlesSubsection = subtitlesSubsection;
    this.subtitlesSwitch = subtitlesSwitch;
  }

  /**
   * Returns the SwipeRefreshLayout passed to bind, the same object as refreshLayout.
   */
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false. With true and a null parent, the addView
   * call throws NullPointerException.
   */
  @NonNull
  public static LanguageSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the inflater use parent for layout params without
    // attaching. When attaching is true, LayoutInflater returns the parent instead of the inflated
    // root. Attaching separately below ensures bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.content_language_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects a tree shaped like content_language_settings. Returns a fully populated binding or
   * throws.
   */
  @NonNull
  public static LanguageSettingsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each required lookup writes its id to id before the null check, so breaking out leaves the
    // failing view's id for the message after the block.
    missingId: {
      // This cast runs before any lookup, so a root that is not a SwipeRefreshLayout throws
      // ClassCastException before any missing-view check.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      // Lookups run in this order, not field order, and only the first missing view is reported.
      // If both group_vod and subtitlesSwitch are absent, the message names group_vod.
      id = R.id.audioSectionLayout;
      // findChildViewById returns its result cast to the variable's type. A view with the right id
      // but a different class throws ClassCastException here instead of breaking out.
      LinearLayout audioSectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (audioSectionLayout == null) {
        break missingId;
      }

      id = R.id.audioVisuallyImpairedCheckbox;
      FOCheckBox audioVisuallyImpairedCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (audioVisuallyImpairedCheckbox == null) {
        break missingId;
      }

      id = R.id.group_channels_foreign;
      RadioGroup channelsForeignGroup = ViewBindings.findChildViewById(rootView, id);
      if (channelsForeignGroup == null) {
        break missingId;
      }

      id = R.id.group_channels_local;
      RadioGroup channelsLocalGroup = ViewBindings.findChildViewById(rootView, id);
      if (channelsLocalGroup == null) {
        break missingId;
      }

      // vodGroup is found here, between the two channel groups and layout_container, although its
      // field and constructor slot come after primaryLanguageButton.
      id = R.id.group_vod;
      RadioGroup vodGroup = ViewBindings.findChildViewById(rootView, id);
      if (vodGroup == null) {
        break missingId;
      }

      id = R.id.layout_container;
      LinearLayout layoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.layout_content_titles;
      LinearLayout contentTitlesLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentTitlesLayout == null) {
        break missingId;
      }

      id = R.id.layout_content_titles_channels_f;
      LinearLayout contentTitlesChannelsForeignLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentTitlesChannelsForeignLayout == null) {
        break missingId;
      }

      id = R.id.layout_content_titles_channels_l;
      LinearLayout contentTitlesChannelsLocalLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentTitlesChannelsLocalLayout == null) {
        break missingId;
      }

      id = R.id.layout_content_titles_vod;
      LinearLayout contentTitlesVodLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentTitlesVodLayout == null) {
        break missingId;
      }

      id = R.id.layout_subtitles;
      RelativeLayout subtitlesLayout = ViewBindings.findChildViewById(rootView, id);
      if (subtitlesLayout == null) {
        break missingId;
      }

      id = R.id.primaryAudioLanguageButton;
      FOTextView primaryAudioLanguageButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryAudioLanguageButton == null) {
        break missingId;
      }

      id = R.id.primaryLanguageButton;
      FOTextView primaryLanguageButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryLanguageButton == null) {
        break missingId;
      }

      // Six radio lookups follow, two per group. They search from the root rather than inside
      // their RadioGroup, so bind does not check which group each button sits in.
      id = R.id.radio_cf_original;
      MaterialRadioButton radioCfOriginal = ViewBindings.findChildViewById(rootView, id);
      if (radioCfOriginal == null) {
        break missingId;
      }

      id = R.id.radio_cf_translated;
      MaterialRadioButton radioCfTranslated = ViewBindings.findChildViewById(rootView, id);
      if (radioCfTranslated == null) {
        break missingId;
      }

      id = R.id.radio_cl_original;
      MaterialRadioButton radioClOriginal = ViewBindings.findChildViewById(rootView, id);
      if (radioClOriginal == null) {
        break missingId;
      }

      id = R.id.radio_cl_translated;
      MaterialRadioButton radioClTranslated = ViewBindings.findChildViewById(rootView, id);
      if (radioClTranslated == null) {
        break missingId;
      }

      id = R.id.radio_vod_original;
      MaterialRadioButton radioVodOriginal = ViewBindings.findChildViewById(rootView, id);
      if (radioVodOriginal == null) {
        break missingId;
      }

      id = R.id.radio_vod_translated;
      MaterialRadioButton radioVodTranslated = ViewBindings.findChildViewById(rootView, id);
      if (radioVodTranslated == null) {
        break missingId;
      }

      id = R.id.scrollViewDesc;
      ScrollView scrollViewDesc = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewDesc == null) {
        break missingId;
      }

      id = R.id.secondaryAudioLanguageButton;
      FOTextView secondaryAudioLanguageButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryAudioLanguageButton == null) {
        break missingId;
      }

      id = R.id.secondaryLanguageButton;
      FOTextView secondaryLanguageButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryLanguageButton == null) {
        break missingId;
      }

      id = R.id.subtitleSectionLayout;
      LinearLayout subtitleSectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (subtitleSectionLayout == null) {
        break missingId;
      }

      id = R.id.subtitlesHearingImpairedCheckbox;
      FOCheckBox subtitlesHearingImpairedCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (subtitlesHearingImpairedCheckbox == null) {
        break missingId;
      }

      id = R.id.subtitlesSubsection;
      LinearLayout subtitlesSubsection = ViewBindings.findChildViewById(rootView, id);
      if (subtitlesSubsection == null) {
        break missingId;
      }

      // Last check: reaching the return below means all 26 required children were found.
      id = R.id.subtitlesSwitch;
      SwitchMaterial subtitlesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (subtitlesSwitch == null) {
        break missingId;
      }

      // The root is cast again and also passed as refreshLayout, so both fields hold one object.
      return new LanguageSettingsBinding((SwipeRefreshLayout) rootView, audioSectionLayout,
          audioVisuallyImpairedCheckbox, channelsForeignGroup, channelsLocalGroup,
          contentTitlesChannelsForeignLayout, contentTitlesChannelsLocalLayout,
          contentTitlesLayout, contentTitlesVodLayout, layoutContainer, refreshLayout,
          subtitlesLayout, primaryAudioLanguageButton, primaryLanguageButton, vodGroup,
          radioCfOriginal, radioCfTranslated, radioClOriginal, radioClTranslated, radioVodOriginal,
          radioVodTranslated, scrollViewDesc, secondaryAudioLanguageButton, secondaryLanguageButton,
          subtitleSectionLayout, subtitlesHearingImpairedCheckbox, subtitlesSubsection,
          subtitlesSwitch);
    }
    // Builds the message from the full resource name, so a missing subtitlesSwitch yields text
    // ending in ':id/subtitlesSwitch'.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked NullPointerException, so callers are not forced to handle it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
