/*
 * Gives typed access to the player_end_screen_root layout, a FrameLayout holding a content frame,
 * an included player end screen, and an overlay view. inflate builds the tree without attaching
 * it, optionally adds it to the parent, and then binds it. bind checks the three ids in order,
 * binds the include through PlayerScreenBinding, and throws a NullPointerException naming the
 * first id not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tv.perception.clients.mobile.android.R;
import androidx.viewbinding.ViewBindings;

public final class PlayerEndScreenRootBinding {
  private final FrameLayout rootView;

  public final FrameLayout contentFrame;

  public final PlayerScreenBinding endScreen;

  public final View touchableOverlay;

  private PlayerEndScreenRootBinding(FrameLayout rootView,
      FrameLayout contentFrame, PlayerScreenBinding endScreen,
      View touchableOverlay) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.endScreen = endScreen;
    this.touchableOverlay = touchableOverlay;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static PlayerEndScreenRootBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflated root is returned; when attachToParent is true,
    // parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.player_end_screen_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PlayerEndScreenRootBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.content_frame;
      FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      // The include is bound through PlayerScreenBinding.bind, which performs its own checks
      // inside that subtree.
      id = R.id.player_end_screen;
      View endScreen = ViewBindings.findChildViewById(rootView, id);
      if (endScreen == null) {
        break missingId;
      }
      PlayerScreenBinding binding_endScreen = PlayerScreenBinding.bind(endScreen);

      // Kept as a plain View with no cast; only its presence is checked.
      id = R.id.touchable_overlay;
      View touchableOverlay = ViewBindings.findChildViewById(rootView, id);
      if (touchableOverlay == null) {
        break missingId;
      }

      // The root is cast to FrameLayout; a root of another type throws a ClassCastException.
      return new PlayerEndScreenRootBinding((FrameLayout) rootView, contentFrame,
          binding_endScreen, touchableOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
