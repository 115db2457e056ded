/*
 * Holds typed references to the views of the recording details layout, found once when the object
 * is created. inflate builds the view tree from the layout resource and hands it to bind. bind
 * looks up each required view by id in a fixed order, wraps included sub-layouts in their own
 * binding classes, and passes everything to the private constructor. If a required view is absent,
 * bind throws instead of returning a partly filled object, so every non-null field can be used
 * without checks; only rootLayout may be null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import tv.perception.android.views.FormattedTextView;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.clients.mobile.android.R;

/** Binding class for pvr_recording_details.xml layout. */
public final class PvrRecordingDetailsBinding {
  /**
   * The view that bind was given, cast to RelativeLayout; getRoot returns it so callers can attach
   * or display the whole tree.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bookmarks;

  @NonNull
  public final MaterialButton buttonAllShows;

  @NonNull
  public final Button buttonBookmarksSeeAll;

  @NonNull
  public final MaterialButton buttonPlay;

  /**
   * Included sub-layouts such as this one are held as their own binding objects, built from the
   * container view found under highlightsLayout, rather than as plain views.
   */
  @NonNull
  public final HighlightsBinding highlights;

  @NonNull
  public final ImageView imageArtwork;

  @NonNull
  public final View imageBackground;

  /**
   * Its resume button is reached through this nested binding, as lastPlayback.buttonResume.
   */
  @NonNull
  public final LastPlaybackBinding lastPlayback;

  @NonNull
  public final ExpandableDescriptionBinding layoutDescription;

  @NonNull
  public final LinearLayout layoutPlayable;

  @NonNull
  public final RelativeLayout layoutProgress;

  @NonNull
  public final LinearLayout layoutShowInfo;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final DetailsTableBinding pvrDetails;

  @NonNull
  public final ActionsBinding pvrRecordingActions;

  @NonNull
  public final RecyclerView recyclerBookmarks;

  /**
   * The only field that bind fills without a null check, so callers must test it for null before
   * use.
   */
  @Nullable
  public final LinearLayout rootLayout;

  @NonNull
  public final ScrollViewEvent scrollView;

  @NonNull
  public final TextView textErrorPlayable;

  @NonNull
  public final FormattedTextView textName;

  @NonNull
  public final TextView textRecordingInfo;

  @NonNull
  public final TextView textRemaining;

  @NonNull
  public final TextView textShowEndTime;

  @NonNull
  public final TextView textShowStartTime;

  @NonNull
  public final TextView textShowSubtitle;

  @NonNull
  public final FormattedTextView textShowTitle;

  @NonNull
  public final FrameLayout throbber;

  private PvrRecordingDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bookmarks, @NonNull MaterialButton buttonAllShows,
      @NonNull Button buttonBookmarksSeeAll, @NonNull MaterialButton buttonPlay,
      @NonNull HighlightsBinding highlights, @NonNull ImageView imageArtwork,
      @NonNull View imageBackground, @NonNull LastPlaybackBinding lastPlayback,
      @NonNull ExpandableDescriptionBinding layoutDescription,
      @NonNull LinearLayout layoutPlayable, @NonNull RelativeLayout layoutProgress,
      @NonNull LinearLayout layoutShowInfo, @NonNull ProgressBar progressBar,
      @NonNull DetailsTableBinding pvrDetails, @NonNull ActionsBinding pvrRecordingActions,
      @NonNull RecyclerView recyclerBookmarks, @Nullable LinearLayout rootLayout,
      @NonNull ScrollViewEvent scrollView, @NonNull TextView textErrorPlayable,
      @NonNull FormattedTextView textName, @NonNull TextView textRecordingInfo,
      @NonNull TextView textRemaining, @NonNull TextView textShowEndTime,
      @NonNull TextView textShowStartTime, @NonNull TextView textShowSubtitle,
      @NonNull FormattedTextView textShowTitle, @NonNull FrameLayout throbber) {
    this.rootView = rootView;
    this.bookmarks = bookmarks;
    this.buttonAllShows = buttonAllShows;
    this.buttonBookmarksSeeAll = buttonBookmarksSeeAll;
    this.buttonPlay = buttonPlay;
    this.highlights = highlights;
    this.imageArtwork = imageArtwork;
    this.imageBackground = imageBackground;
    this.lastPlayback = lastPlayback;
    this.layoutDescription = layoutDescription;
    this.layoutPlayable = layoutPlayable;
    this.layoutProgress = layoutProgress;
    this.layoutShowInfo = layoutShowInfo;
    this.progressBar = progressBar;
    this.pvrDetails = pvrDetails;
    this.pvrRecordingActions = pvrRecordingActions;
    this.recyclerBookmarks = recyclerBookmarks;
    this.rootLayout = rootLayout;
    this.scrollView = scrollView;
    this.textErrorPlayable = textErrorPlayable;
    this.textName = textName;
    this.textRecordingInfo = textRecordingInfo;
    this.textRemaining = textRemaining;
    this.textShowEndTime = textShowEndTime;
    this.textShowStartTime = textShowStartTime;
    this.textShowSubtitle = textShowSubtitle;
    this.textShowTitle = textShowTitle;
    this.throbber = throbber;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static PvrRecordingDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PvrRecordingDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToParent is false still lets the inflater build layout parameters
    // suited to that parent; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.pvr_recording_details, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws if the inflated layout lacks a required id.
    return bind(root);
  }

  @NonNull
  public static PvrRecordingDetailsBinding bind(@NonNull View rootView) {
    // id holds the last required view looked up, so a missing one can be reported.
    int id;
    // Each lookup sets id first and breaks out on null, so the block exits at the first missing
    // view and the code after it reports that id. For example, if image_artwork is missing, the
    // lookups for bookmarks through highlightsLayout have already succeeded, id equals
    // R.id.image_artwork, and no later views are searched.
    missingId: {
      id = R.id.bookmarks;
      LinearLayout bookmarks = ViewBindings.findChildViewById(rootView, id);
      if (bookmarks == null) {
        break missingId;
      }

      id = R.id.button_all_shows;
      MaterialButton buttonAllShows = ViewBindings.findChildViewById(rootView, id);
      if (buttonAllShows == null) {
        break missingId;
      }

      // Declared as a plain Button, so the view under this id need only be a Button rather than a
      // MaterialButton.
      id = R.id.buttonBookmarksSeeAll;
      Button buttonBookmarksSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (buttonBookmarksSeeAll == null) {
        break missingId;
      }

      id = R.id.button_play;
      MaterialButton buttonPlay = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlay == null) {
        break missingId;
      }

      // An included layout is found by its container id first; the child binding is built from
      // that container only after the null check, so a missing container is reported under this
      // id.
      id = R.id.highlightsLayout;
      View highlightsLayout = ViewBindings.findChildViewById(rootView, id);
      if (highlightsLayout == null) {
        break missingId;
      }
      HighlightsBinding highlights = HighlightsBinding.bind(highlightsLayout);

      id = R.id.image_artwork;
      ImageView imageArtwork = ViewBindings.findChildViewById(rootView, id);
      if (imageArtwork == null) {
        break missingId;
      }

      id = R.id.image_background;
      View imageBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageBackground == null) {
        break missingId;
      }

      id = R.id.lastPlaybackLayout;
      View lastPlaybackLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastPlaybackLayout == null) {
        break missingId;
      }
      // A failure inside LastPlaybackBinding.bind propagates out of this method as that method's
      // own NullPointerException, naming the button id rather than lastPlaybackLayout.
      LastPlaybackBinding lastPlayback = LastPlaybackBinding.bind(lastPlaybackLayout);

      id = R.id.layout_description;
      View layoutDescription = ViewBindings.findChildViewById(rootView, id);
      if (layoutDescription == null) {
        break missingId;
      }
      // The binding_ prefix keeps the wrapped binding apart from the raw container view that has
      // the same name.
      ExpandableDescriptionBinding binding_layoutDescription = ExpandableDescriptionBinding.bind(layoutDescription);

      id = R.id.layout_playable;
      LinearLayout layoutPlayable = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlayable == null) {
        break missingId;
      }

      id = R.id.layout_progress;
      RelativeLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.layout_show_info;
      LinearLayout layoutShowInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutShowInfo == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.pvrDetailsLayout;
      View pvrDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (pvrDetailsLayout == null) {
        break missingId;
      }
      DetailsTableBinding pvrDetails = DetailsTableBinding.bind(pvrDetailsLayout);

      id = R.id.pvr_recording_actions;
      View pvrRecordingActions = ViewBindings.findChildViewById(rootView, id);
      if (pvrRecordingActions == null) {
        break missingId;
      }
      ActionsBinding binding_pvrRecordingActions = ActionsBinding.bind(pvrRecordingActions);

      id = R.id.recyclerBookmarks;
      RecyclerView recyclerBookmarks = ViewBindings.findChildViewById(rootView, id);
      if (recyclerBookmarks == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants.
      LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, R.id.rootLayout);

      // The rootLayout lookup above does not assign id, so a failure from here on never names
      // rootLayout.
      id = R.id.scroll_view;
      // findChildViewById is generic, so the view is cast to the declared type here; a view of
      // another class under this id throws ClassCastException rather than being reported as
      // missing.
      ScrollViewEvent scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.text_error_playable;
      TextView textErrorPlayable = ViewBindings.findChildViewById(rootView, id);
      if (textErrorPlayable == null) {
        break missingId;
      }

      id = R.id.text_name;
      FormattedTextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.text_recording_info;
      TextView textRecordingInfo = ViewBindings.findChildViewById(rootView, id);
      if (textRecordingInfo == null) {
        break missingId;
      }

      id = R.id.text_remaining;
      TextView textRemaining = ViewBindings.findChildViewById(rootView, id);
      if (textRemaining == null) {
        break missingId;
      }

      id = R.id.text_show_end_time;
      TextView textShowEndTime = ViewBindings.findChildViewById(rootView, id);
      if (textShowEndTime == null) {
        break missingId;
      }

      id = R.id.text_show_start_time;
      TextView textShowStartTime = ViewBindings.findChildViewById(rootView, id);
      if (textShowStartTime == null) {
        break missingId;
      }

      id = R.id.text_show_subtitle;
      TextView textShowSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textShowSubtitle == null) {
        break missingId;
      }

      id = R.id.text_show_title;
      FormattedTextView textShowTitle = ViewBindings.findChildViewById(rootView, id);
      if (textShowTitle == null) {
        break missingId;
      }

      id = R.id.throbber;
      FrameLayout throbber = ViewBindings.findChildViewById(rootView, id);
      if (throbber == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded; the cast throws ClassCastException if
      // the root is not a RelativeLayout.
      return new PvrRecordingDetailsBinding((RelativeLayout) rootView, bookmarks, buttonAllShows,
          buttonBookmarksSeeAll, buttonPlay, highlights, imageArtwork, imageBackground,
          lastPlayback, binding_layoutDescription, layoutPlayable, layoutProgress, layoutShowInfo,
          progressBar, pvrDetails, binding_pvrRecordingActions, recyclerBookmarks, rootLayout,
          scrollView, textErrorPlayable, textName, textRecordingInfo, textRemaining,
          textShowEndTime, textShowStartTime, textShowSubtitle, textShowTitle, throbber);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name for the
    // message; it throws Resources.NotFoundException if the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a missing view fail at bind time rather than on the first use of a
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
