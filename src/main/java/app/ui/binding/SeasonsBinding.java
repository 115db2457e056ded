/*
 * Binds a LinearLayout-rooted tree made of a title text, a horizontally scrolling chip group of
 * seasons and a recycler of contents. bind requires all five children and checks them in the order
 * chips, recycler, scroller, seasons layout, title. It throws with the id of the first one absent.
 * Only bind is offered, so callers pass a tree already inflated elsewhere, and the returned object
 * exposes its views through final fields plus getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;

import tv.perception.android.views.HorizontalScrollViewEvent;
import tv.perception.android.widgets.FORecyclerView;
import tv.perception.clients.mobile.android.R;

public final class SeasonsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChipGroup seasonsChips;

  @NonNull
  public final FORecyclerView recyclerContents;

  @NonNull
  public final HorizontalScrollViewEvent scrollSeasons;

  @NonNull
  public final LinearLayout seasonsLayout;

  /**
   * Comes from the id text_content_title.
   */
  @NonNull
  public final TextView titleText;

  private SeasonsBinding(@NonNull LinearLayout rootView, @NonNull ChipGroup seasonsChips,
      @NonNull FORecyclerView recyclerContents,
      @NonNull HorizontalScrollViewEvent scrollSeasons, @NonNull LinearLayout seasonsLayout,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.seasonsChips = seasonsChips;
    this.recyclerContents = recyclerContents;
    this.scrollSeasons = scrollSeasons;
    this.seasonsLayout = seasonsLayout;
    this.titleText = titleText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeasonsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each required lookup stores its id in id first, so a break carries the id of the failing
    // view to the message after the block.
    missingId: {
      id = R.id.chips_seasons;
      ChipGroup seasonsChips = ViewBindings.findChildViewById(rootView, id);
      if (seasonsChips == null) {
        break missingId;
      }

      id = R.id.recycler_contents;
      FORecyclerView recyclerContents = ViewBindings.findChildViewById(rootView, id);
      if (recyclerContents == null) {
        break missingId;
      }

      id = R.id.scroll_seasons;
      // The scroller and the chip group are looked up independently from the root, and bind does
      // not check that one contains the other.
      HorizontalScrollViewEvent scrollSeasons = ViewBindings.findChildViewById(rootView, id);
      if (scrollSeasons == null) {
        break missingId;
      }

      id = R.id.seasonsLayout;
      LinearLayout seasonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (seasonsLayout == null) {
        break missingId;
      }

      id = R.id.text_content_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root and runs only after all five lookups succeed.
      return new SeasonsBinding((LinearLayout) rootView, seasonsChips, recyclerContents,
          scrollSeasons, seasonsLayout, titleText);
    }
    // A missing chip group yields a message ending in ':id/chips_seasons'.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
