/*
 * Binds a view that holds a promo ImageView, found by id under the given root. The root is kept as
 * a plain View, with no type cast and no getter.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import tv.perception.clients.mobile.android.R;

public final class ImagePromoBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView imagePromo;

  private ImagePromoBinding(@NonNull View rootView, @NonNull ImageView imagePromo) {
    this.rootView = rootView;
    this.imagePromo = imagePromo;
  }

  @NonNull
  public static ImagePromoBinding bind(@NonNull View rootView) {
    // On a missing view, id names it in the exception below.
    int id;
    missingId: {
      id = R.id.image_promo;
      ImageView imagePromo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imagePromo == null) {
        break missingId;
      }

      // rootView is stored uncast, so any View type works as long as the image_promo child is
      // found under it.
      return new ImagePromoBinding(rootView, imagePromo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
