/*
 * Holds typed references to the views of the epg_view layout so callers avoid repeated lookups.
 * Either inflate overload inflates the layout and passes the root to bind, which looks up each
 * child by id, casts it and builds the immutable holder. bind can also be called directly on a
 * root that already exists. Three children may be absent and then stay null. A missing listView or
 * throbber ends binding with an exception that names that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import tv.perception.clients.mobile.android.R;

public final class EpgViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @Nullable
  public final FrameLayout fragmentContainer;

  @Nullable
  public final RelativeLayout datesLayout;

  @Nullable
  public final ListView datesList;

  @NonNull
  public final ListView listView;

  @NonNull
  public final FrameLayout throbber;

  private EpgViewBinding(@NonNull RelativeLayout rootView,
      @Nullable FrameLayout fragmentContainer, @Nullable RelativeLayout datesLayout,
      @Nullable ListView datesList, @NonNull ListView listView, @NonNull FrameLayout throbber) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.datesLayout = datesLayout;
    this.datesList = datesList;
    this.listView = listView;
    this.throbber = throbber;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes have no container to turn them into params, so
    // callers must add the returned root with params of their own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpgViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here leaves attaching to the next step while parent still supplies layout
    // params; with attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.epg_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgViewBinding bind(@NonNull View rootView) {
    // These three views are optional in this layout.
    FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.epg_fragment_container);
    RelativeLayout datesLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.layout_dates);
    ListView datesList = (ListView) ViewBindings.findChildViewById(rootView, R.id.list_dates);
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    // Each required lookup that returns null breaks out of this block, so the first missing id in
    // the order listView, then throbber, is the one reported.
    missingId: {
      id = R.id.listView;
      ListView listView = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.throbber;
      FrameLayout throbber = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (throbber == null) {
        break missingId;
      }

      // The cast makes a root that is not a RelativeLayout fail with ClassCastException instead of
      // the missing-view message.
      return new EpgViewBinding((RelativeLayout) rootView, fragmentContainer, datesLayout,
          datesList, listView, throbber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
