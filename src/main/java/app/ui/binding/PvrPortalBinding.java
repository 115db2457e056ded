/*
 * Wraps the pvr_portal layout: a RelativeLayout root with a sections RecyclerView, a
 * swipe-to-refresh container, a content FrameLayout and an error panel made of a layout, a text
 * and a button. inflate builds the tree and hands it to bind. bind resolves the six children by id
 * in a fixed order. It either returns a binding with every field set or throws, naming the first
 * id it did not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import tv.perception.android.widgets.FOTextView;
import tv.perception.clients.mobile.android.R;

public final class PvrPortalBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonError;

  @NonNull
  public final LinearLayout layoutError;

  @NonNull
  public final FrameLayout pvrContentFrame;

  @NonNull
  public final RecyclerView sectionsRecyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final FOTextView textError;

  private PvrPortalBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonError,
      @NonNull LinearLayout layoutError, @NonNull FrameLayout pvrContentFrame,
      @NonNull RecyclerView sectionsRecyclerView, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull FOTextView textError) {
    this.rootView = rootView;
    this.buttonError = buttonError;
    this.layoutError = layoutError;
    this.pvrContentFrame = pvrContentFrame;
    this.sectionsRecyclerView = sectionsRecyclerView;
    this.swipeRefresh = swipeRefresh;
    this.textError = textError;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PvrPortalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps root as the layout's own top view, which bind casts to
    // RelativeLayout. addView then attaches it only when asked, and in that case parent must be
    // non-null.
    View root = inflater.inflate(R.layout.pvr_portal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PvrPortalBinding bind(@NonNull View rootView) {
    // On a missing view, id names it in the exception below.
    int id;
    // The order of lookups decides the error: button_error is checked first, so a layout missing
    // both button_error and text_error reports button_error.
    missingId: {
      id = R.id.button_error;
      Button buttonError = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonError == null) {
        break missingId;
      }

      id = R.id.layout_error;
      LinearLayout layoutError = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }

      id = R.id.pvr_content_frame;
      FrameLayout pvrContentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (pvrContentFrame == null) {
        break missingId;
      }

      id = R.id.sectionsRecyclerView;
      RecyclerView sectionsRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (sectionsRecyclerView == null) {
        break missingId;
      }

      // Uses the id swipeRefresh, which is a different resource from the SwipeRefresh used by the
      // grid bindings; the layout must declare this exact spelling.
      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.text_error;
      FOTextView textError = (FOTextView) ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      // The root cast comes last, so a wrong root type shows up as a ClassCastException only once
      // every child lookup has succeeded.
      return new PvrPortalBinding((RelativeLayout) rootView, buttonError, layoutError,
          pvrContentFrame, sectionsRecyclerView, swipeRefresh, textError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
