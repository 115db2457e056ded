/*
 * Collects the five buttons and two nested sub-layouts of a program actions layout into one
 * object, so callers reach them as typed fields instead of repeated lookups. The static bind
 * method builds every instance. It looks up each child id under the given root, wraps the two
 * sub-layout views in their own bindings and passes everything to the private constructor. When
 * any lookup finds nothing, bind throws instead of returning a partly filled binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;
import tv.perception.clients.mobile.android.R;

public final class ProgramActionsBinding {
  public final MaterialButton buttonCatchUp;

  public final MaterialButton buttonPlay;

  public final MaterialButton buttonRecord;

  public final MaterialButton buttonRemind;

  public final MaterialButton buttonWatch;

  public final HighlightsBinding highlights;

  public final LastPlaybackBinding resume;

  private final LinearLayout root;

  private ProgramActionsBinding(LinearLayout root, MaterialButton buttonCatchUp,
      MaterialButton buttonPlay, MaterialButton buttonRecord, MaterialButton buttonRemind,
      MaterialButton buttonWatch, HighlightsBinding highlights, LastPlaybackBinding resume) {
    this.root = root;
    this.buttonCatchUp = buttonCatchUp;
    this.buttonPlay = buttonPlay;
    this.buttonRecord = buttonRecord;
    this.buttonRemind = buttonRemind;
    this.buttonWatch = buttonWatch;
    this.highlights = highlights;
    this.resume = resume;
  }

  /**
   * The first id with no view under rootView is the one named in the exception. For example, if
   * all five buttons are found but layout_highlights is not, id still holds R.id.layout_highlights
   * when the block is left.
   */
  public static ProgramActionsBinding bind(View rootView) {
    int id;
    // Any missing view breaks out with its id for the error below.
    missingId: {
      id = R.id.button_catch_up;
      MaterialButton buttonCatchUp = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonCatchUp == null) {
        break missingId;
      }

      id = R.id.button_play;
      MaterialButton buttonPlay = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonPlay == null) {
        break missingId;
      }

      id = R.id.button_record;
      MaterialButton buttonRecord = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonRecord == null) {
        break missingId;
      }

      id = R.id.button_remind;
      MaterialButton buttonRemind = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonRemind == null) {
        break missingId;
      }

      id = R.id.button_watch;
      MaterialButton buttonWatch = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonWatch == null) {
        break missingId;
      }

      id = R.id.layout_highlights;
      View layoutHighlights = ViewBindings.findChildViewById(rootView, id);
      if (layoutHighlights == null) {
        break missingId;
      }
      // The highlights view is handed to HighlightsBinding.bind before layout_resume is looked up,
      // so an exception from that call would surface ahead of a missing resume view.
      HighlightsBinding highlights = HighlightsBinding.bind(layoutHighlights);

      id = R.id.layout_resume;
      View layoutResume = ViewBindings.findChildViewById(rootView, id);
      if (layoutResume == null) {
        break missingId;
      }
      LastPlaybackBinding resume = LastPlaybackBinding.bind(layoutResume);

      // rootView itself must be a LinearLayout; any other view class makes this cast throw
      // ClassCastException rather than the missing-view error.
      return new ProgramActionsBinding((LinearLayout) rootView, buttonCatchUp, buttonPlay,
          buttonRecord, buttonRemind, buttonWatch, highlights, resume);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message ends
    // with the missing entry, such as id/layout_highlights.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
