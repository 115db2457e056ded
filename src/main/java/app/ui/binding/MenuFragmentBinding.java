/*
 * Gives typed access to the menu layout's logo image and recycler view, under a RelativeLayout
 * root. inflate always inflates without attaching. It adds the root to the parent only when asked,
 * then binds the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import tv.perception.clients.mobile.android.R;

public final class MenuFragmentBinding {
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final RecyclerView recyclerView;

  private MenuFragmentBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageLogo,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.imageLogo = imageLogo;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root, which bind needs. With
    // true it would return the parent instead.
    View root = inflater.inflate(R.layout.menu_fragment, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true, even though it is marked @Nullable;
      // addView would otherwise throw.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuFragmentBinding bind(@NonNull View rootView) {
    int id;
    // As in the other bindings, the first lookup that fails leaves its id in id, and the code
    // after the block reports it.
    missingId: {
      id = R.id.imageLogo;
      ImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's root is a RelativeLayout.
      return new MenuFragmentBinding((RelativeLayout) rootView, imageLogo, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
