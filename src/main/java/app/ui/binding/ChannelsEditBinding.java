/*
 * Holds typed references to the views of a channel editing layout, including a drag-sort list, two
 * image-and-text button groups, a tab layout, a progress bar and an included search section that
 * is exposed as its own holder. inflate builds the layout from R.layout.channels_edit and hands
 * the root to bind. bind resolves fourteen children in a fixed order and either returns a complete
 * holder or throws for the first id it could not find. getRoot returns the outer RelativeLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.mobeta.android.dslv.DragSortListView;

import tv.perception.clients.mobile.android.R;

public final class ChannelsEditBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DragSortListView absListView;

  @NonNull
  public final ImageView firstButtonImage;

  @NonNull
  public final RelativeLayout firstButtonLayout;

  @NonNull
  public final TextView firstButtonText;

  @NonNull
  public final LinearLayout layoutButtons;

  @NonNull
  public final LinearLayout layoutTabs;

  @NonNull
  public final RelativeLayout resizableLayout;

  @NonNull
  public final RelativeLayout searchView;

  /**
   * Not a view but a nested holder, filled by SearchViewBinding.bind on the child found under
   * R.id.search_view_channels.
   */
  @NonNull
  public final SearchViewBinding searchViewChannels;

  @NonNull
  public final ImageView secondButtonImage;

  @NonNull
  public final RelativeLayout secondButtonLayout;

  @NonNull
  public final TextView secondButtonText;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ProgressBar throbber;

  private ChannelsEditBinding(@NonNull RelativeLayout rootView,
      @NonNull DragSortListView absListView, @NonNull ImageView firstButtonImage,
      @NonNull RelativeLayout firstButtonLayout, @NonNull TextView firstButtonText,
      @NonNull LinearLayout layoutButtons, @NonNull LinearLayout layoutTabs,
      @NonNull RelativeLayout resizableLayout, @NonNull RelativeLayout searchView,
      @NonNull SearchViewBinding searchViewChannels, @NonNull ImageView secondButtonImage,
      @NonNull RelativeLayout secondButtonLayout, @NonNull TextView secondButtonText,
      @NonNull TabLayout tabLayout, @NonNull ProgressBar throbber) {
    this.rootView = rootView;
    this.absListView = absListView;
    this.firstButtonImage = firstButtonImage;
    this.firstButtonLayout = firstButtonLayout;
    this.firstButtonText = firstButtonText;
    this.layoutButtons = layoutButtons;
    this.layoutTabs = layoutTabs;
    this.resizableLayout = resizableLayout;
    this.searchView = searchView;
    this.searchViewChannels = searchViewChannels;
    this.secondButtonImage = secondButtonImage;
    this.secondButtonLayout = secondButtonLayout;
    this.secondButtonText = secondButtonText;
    this.tabLayout = tabLayout;
    this.throbber = throbber;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelsEditBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, on an early exit, it names the first view that was
    // missing.
    int id;
    missingId: {
      id = R.id.absListView;
      // Each cast assumes the layout gives this id the matching type; a mismatch throws
      // ClassCastException rather than a missing-view error.
      DragSortListView absListView = (DragSortListView) ViewBindings.findChildViewById(rootView, id);
      if (absListView == null) {
        break missingId;
      }

      id = R.id.firstButtonImage;
      ImageView firstButtonImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (firstButtonImage == null) {
        break missingId;
      }

      id = R.id.firstButtonLayout;
      RelativeLayout firstButtonLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstButtonLayout == null) {
        break missingId;
      }

      id = R.id.firstButtonText;
      TextView firstButtonText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstButtonText == null) {
        break missingId;
      }

      id = R.id.layout_buttons;
      LinearLayout layoutButtons = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutButtons == null) {
        break missingId;
      }

      id = R.id.layout_tabs;
      LinearLayout layoutTabs = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutTabs == null) {
        break missingId;
      }

      id = R.id.resizableLayout;
      RelativeLayout resizableLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (resizableLayout == null) {
        break missingId;
      }

      id = R.id.searchView;
      RelativeLayout searchView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.search_view_channels;
      // Fetched as a plain View because only its children are bound; the nested bind below runs at
      // once, before the remaining lookups.
      View searchViewChannels = ViewBindings.findChildViewById(rootView, id);
      if (searchViewChannels == null) {
        break missingId;
      }
      // If a view inside the search section is missing, SearchViewBinding.bind throws its own
      // exception naming the inner id, so this method's label and id are bypassed in that case.
      SearchViewBinding binding_searchViewChannels = SearchViewBinding.bind(searchViewChannels);

      id = R.id.secondButtonImage;
      ImageView secondButtonImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondButtonImage == null) {
        break missingId;
      }

      id = R.id.secondButtonLayout;
      RelativeLayout secondButtonLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondButtonLayout == null) {
        break missingId;
      }

      id = R.id.secondButtonText;
      TextView secondButtonText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondButtonText == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.throbber;
      ProgressBar throbber = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (throbber == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the root cast demands a RelativeLayout
      // and throws ClassCastException for any other type.
      return new ChannelsEditBinding((RelativeLayout) rootView, absListView, firstButtonImage,
          firstButtonLayout, firstButtonText, layoutButtons, layoutTabs, resizableLayout,
          searchView, binding_searchViewChannels, secondButtonImage, secondButtonLayout,
          secondButtonText, tabLayout, throbber);
    }
    // Example: with every view present except tab_layout, id still holds R.id.tab_layout when the
    // break fires, so that resource's name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ChannelsEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false lets the inflater give the root layout params suited to
    // that parent without adding it yet.
    View root = inflater.inflate(R.layout.channels_edit, parent, false);
    // When attachToParent is true, parent must be non-null because it is dereferenced here. The
    // view is added before bind runs, so a bind failure leaves it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
