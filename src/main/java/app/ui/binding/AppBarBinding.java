/*
 * Wraps an app bar root together with its toolbar and two title views for typed access. bind casts
 * the given view to AppBarLayout first, so a wrong root type fails with ClassCastException before
 * any child lookup. It then requires each child ID, throwing a NullPointerException with the
 * missing resource's name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import tv.perception.clients.mobile.android.R;

public final class AppBarBinding {
  private final AppBarLayout rootLayout;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView titleNumber;

  @NonNull
  public final TextView titleText;

  /**
   * From bind, rootLayout and appBarLayout receive the same object, so getRoot and the
   * appBarLayout field are interchangeable.
   */
  private AppBarBinding(@NonNull AppBarLayout rootLayout, @NonNull AppBarLayout appBarLayout,
      @NonNull MaterialToolbar toolbar, @NonNull TextView titleNumber,
      @NonNull TextView titleText) {
    this.rootLayout = rootLayout;
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
    this.titleNumber = titleNumber;
    this.titleText = titleText;
  }

  @NonNull
  public AppBarLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static AppBarBinding bind(@NonNull View rootView) {
    AppBarLayout appBarLayout = (AppBarLayout) rootView;

    // The toolbar field is filled from the radioToolbar ID, so the layout must give the toolbar
    // view that ID.
    MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.radioToolbar);
    if (toolbar == null) {
      String missingId = rootView.getResources().getResourceName(R.id.radioToolbar);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TextView titleNumber = ViewBindings.findChildViewById(rootView, R.id.titleNumber);
    if (titleNumber == null) {
      String missingId = rootView.getResources().getResourceName(R.id.titleNumber);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TextView titleText = ViewBindings.findChildViewById(rootView, R.id.titleText);
    if (titleText == null) {
      String missingId = rootView.getResources().getResourceName(R.id.titleText);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast root is passed twice: once as the binding's root and once as its public
    // appBarLayout field.
    return new AppBarBinding(appBarLayout, appBarLayout, toolbar, titleNumber, titleText);
  }
}
