/*
 * Holds typed references to the views of the about layout so callers skip repeated ID lookups.
 * inflate creates the layout detached, adds it to the parent only when asked, and hands the new
 * root to bind. bind looks up each required child by resource ID and stops with a
 * NullPointerException naming the first one it cannot find. Only then does it build the binding
 * around the root cast to FrameLayout. Every field is final and set once in the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import tv.perception.android.views.FormattedTextView;
import tv.perception.clients.mobile.android.R;

/**
 * The constructor is private and called only from bind, so every public field of an instance
 * refers to a view that was found in the tree.
 */
public final class AboutBinding {
  /**
   * Root of the bound hierarchy, kept private and exposed through getRoot so callers attach or
   * detach the whole layout as one view.
   */
  private final FrameLayout rootLayout;

  @NonNull
  public final RelativeLayout buttonCopyright;

  @NonNull
  public final RelativeLayout buttonLegal;

  @NonNull
  public final RelativeLayout buttonWebsite;

  @NonNull
  public final Space delimiter;

  @NonNull
  public final LinearLayout layoutContainer;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final FormattedTextView textCopyright;

  @NonNull
  public final FormattedTextView textWebsite;

  @NonNull
  public final FormattedTextView titleCopyright;

  @NonNull
  public final FormattedTextView titleLegal;

  @NonNull
  public final FormattedTextView titleWebsite;

  @NonNull
  public final TextView version;

  /**
   * Receives views that bind has already checked for null; it performs no checks of its own.
   */
  private AboutBinding(@NonNull FrameLayout rootLayout, @NonNull RelativeLayout buttonCopyright,
      @NonNull RelativeLayout buttonLegal, @NonNull RelativeLayout buttonWebsite,
      @NonNull Space delimiter, @NonNull LinearLayout layoutContainer, @NonNull ImageView logo,
      @NonNull FormattedTextView textCopyright, @NonNull FormattedTextView textWebsite,
      @NonNull FormattedTextView titleCopyright, @NonNull FormattedTextView titleLegal,
      @NonNull FormattedTextView titleWebsite, @NonNull TextView version) {
    this.rootLayout = rootLayout;
    this.buttonCopyright = buttonCopyright;
    this.buttonLegal = buttonLegal;
    this.buttonWebsite = buttonWebsite;
    this.delimiter = delimiter;
    this.layoutContainer = layoutContainer;
    this.logo = logo;
    this.textCopyright = textCopyright;
    this.textWebsite = textWebsite;
    this.titleCopyright = titleCopyright;
    this.titleLegal = titleLegal;
    this.titleWebsite = titleWebsite;
    this.version = version;
  }

  /**
   * Returns the same root on every call: the view that inflate created or that bind received.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false makes inflate return the new layout root rather than the
    // parent, which is what bind needs; attaching is done by hand below. If attachToParent is true
    // while parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the attach, so if bind throws, the inflated view is already in the
    // parent.
    return bind(root);
  }

  @NonNull
  public static AboutBinding bind(@NonNull View rootView) {
    // Each lookup follows one pattern: find by ID, and if absent, resolve the ID to its full
    // resource name for the message. For example, a layout lacking the logo view fails with
    // "Missing required view with ID: " followed by the logo's resource name, and no later view is
    // checked.
    RelativeLayout buttonCopyright = ViewBindings.findChildViewById(rootView, R.id.buttonCopyright);
    if (buttonCopyright == null) {
      String missingId = rootView.getResources().getResourceName(R.id.buttonCopyright);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    RelativeLayout buttonLegal = ViewBindings.findChildViewById(rootView, R.id.buttonLegal);
    if (buttonLegal == null) {
      String missingId = rootView.getResources().getResourceName(R.id.buttonLegal);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    RelativeLayout buttonWebsite = ViewBindings.findChildViewById(rootView, R.id.buttonWebsite);
    if (buttonWebsite == null) {
      String missingId = rootView.getResources().getResourceName(R.id.buttonWebsite);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    Space delimiter = ViewBindings.findChildViewById(rootView, R.id.delimiter);
    if (delimiter == null) {
      String missingId = rootView.getResources().getResourceName(R.id.delimiter);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Lookups are typed by the declared local, so a view that has this ID but is not a
    // LinearLayout fails with ClassCastException instead of reaching the null check.
    LinearLayout layoutContainer = ViewBindings.findChildViewById(rootView, R.id.layout_container);
    if (layoutContainer == null) {
      String missingId = rootView.getResources().getResourceName(R.id.layout_container);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    ImageView logo = ViewBindings.findChildViewById(rootView, R.id.logo);
    if (logo == null) {
      String missingId = rootView.getResources().getResourceName(R.id.logo);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    FormattedTextView textCopyright = ViewBindings.findChildViewById(rootView, R.id.textCopyright);
    if (textCopyright == null) {
      String missingId = rootView.getResources().getResourceName(R.id.textCopyright);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    FormattedTextView textWebsite = ViewBindings.findChildViewById(rootView, R.id.textWebsite);
    if (textWebsite == null) {
      String missingId = rootView.getResources().getResourceName(R.id.textWebsite);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    FormattedTextView titleCopyright = ViewBindings.findChildViewById(rootView, R.id.titleCopyright);
    if (titleCopyright == null) {
      String missingId = rootView.getResources().getResourceName(R.id.titleCopyright);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    FormattedTextView titleLegal = ViewBindings.findChildViewById(rootView, R.id.titleLegal);
    if (titleLegal == null) {
      String missingId = rootView.getResources().getResourceName(R.id.titleLegal);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    FormattedTextView titleWebsite = ViewBindings.findChildViewById(rootView, R.id.titleWebsite);
    if (titleWebsite == null) {
      String missingId = rootView.getResources().getResourceName(R.id.titleWebsite);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TextView version = ViewBindings.findChildViewById(rootView, R.id.version);
    if (version == null) {
      String missingId = rootView.getResources().getResourceName(R.id.version);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root cast comes last, so a root that is not a FrameLayout throws ClassCastException only
    // after all twelve child lookups have passed.
    return new AboutBinding((FrameLayout) rootView, buttonCopyright, buttonLegal, buttonWebsite,
        delimiter, layoutContainer, logo, textCopyright, textWebsite, titleCopyright, titleLegal,
        titleWebsite, version);
  }
}
