/*
 * Binds the search screen layout: a RelativeLayout root with two included layouts, a shadow and a
 * no-result panel, each bound through its own binding class, plus a root frame, two recycler
 * views, a fragment container and a progress bar. inflate creates the layout detached and hands it
 * to bind. bind checks each view in order, throws a NullPointerException with the resource name of
 * the first missing one, and casts the root only at the end.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import tv.perception.clients.mobile.android.R;

public final class SearchFragmentBinding {
  private final RelativeLayout rootLayout;

  /**
   * Built by RootViewBinding.bind from the view found under the includeShadow ID.
   */
  @NonNull
  public final RootViewBinding shadow;

  /**
   * Built by NoResultBinding.bind from the layout_no_result view, which must therefore be a
   * RelativeLayout that contains a NoResultText view.
   */
  @NonNull
  public final NoResultBinding noResult;

  @NonNull
  public final FrameLayout layoutRoot;

  @NonNull
  public final RecyclerView recyclerSuggestions;

  @NonNull
  public final FrameLayout searchFragmentContainer;

  @NonNull
  public final RecyclerView sectionsRecyclerView;

  @NonNull
  public final ProgressBar throbber;

  private SearchFragmentBinding(@NonNull RelativeLayout rootLayout,
      @NonNull RootViewBinding shadow, @NonNull NoResultBinding noResult,
      @NonNull FrameLayout layoutRoot, @NonNull RecyclerView recyclerSuggestions,
      @NonNull FrameLayout searchFragmentContainer, @NonNull RecyclerView sectionsRecyclerView,
      @NonNull ProgressBar throbber) {
    this.rootLayout = rootLayout;
    this.shadow = shadow;
    this.noResult = noResult;
    this.layoutRoot = layoutRoot;
    this.recyclerSuggestions = recyclerSuggestions;
    this.searchFragmentContainer = searchFragmentContainer;
    this.sectionsRecyclerView = sectionsRecyclerView;
    this.throbber = throbber;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static SearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the new root for bind; attaching is done by hand, and
    // attachToParent true with a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.search_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchFragmentBinding bind(@NonNull View rootView) {
    // Included layouts are bound right after they are found, so an error inside one, such as a
    // missing NoResultText view, surfaces before any later view of this layout is checked.
    View shadow = ViewBindings.findChildViewById(rootView, R.id.includeShadow);
    if (shadow == null) {
      String missingId = rootView.getResources().getResourceName(R.id.includeShadow);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    RootViewBinding binding_shadow = RootViewBinding.bind(shadow);

    View layoutNoResult = ViewBindings.findChildViewById(rootView, R.id.layout_no_result);
    if (layoutNoResult == null) {
      String missingId = rootView.getResources().getResourceName(R.id.layout_no_result);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // NoResultBinding.bind casts this view to RelativeLayout before its own lookup, so a wrong
    // view type here throws ClassCastException rather than a NullPointerException.
    NoResultBinding binding_noResult = NoResultBinding.bind(layoutNoResult);

    FrameLayout layoutRoot = ViewBindings.findChildViewById(rootView, R.id.layoutRoot);
    if (layoutRoot == null) {
      String missingId = rootView.getResources().getResourceName(R.id.layoutRoot);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Both recycler views are typed as the androidx RecyclerView, so subclasses pass but any other
    // view with these IDs fails with ClassCastException.
    RecyclerView recyclerSuggestions = ViewBindings.findChildViewById(rootView, R.id.recyclerSuggestions);
    if (recyclerSuggestions == null) {
      String missingId = rootView.getResources().getResourceName(R.id.recyclerSuggestions);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    FrameLayout searchFragmentContainer = ViewBindings.findChildViewById(rootView, R.id.search_fragment_container);
    if (searchFragmentContainer == null) {
      String missingId = rootView.getResources().getResourceName(R.id.search_fragment_container);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    RecyclerView sectionsRecyclerView = ViewBindings.findChildViewById(rootView, R.id.sectionsRecyclerView);
    if (sectionsRecyclerView == null) {
      String missingId = rootView.getResources().getResourceName(R.id.sectionsRecyclerView);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Shares the throbber ID name with the purchase layout's progress bar; each binding resolves
    // it only within its own root.
    ProgressBar throbber = ViewBindings.findChildViewById(rootView, R.id.throbber);
    if (throbber == null) {
      String missingId = rootView.getResources().getResourceName(R.id.throbber);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The nested bindings replace their raw views; the no-result root stays reachable through
    // noResult.getRoot().
    return new SearchFragmentBinding((RelativeLayout) rootView, binding_shadow, binding_noResult,
        layoutRoot, recyclerSuggestions, searchFragmentContainer, sectionsRecyclerView, throbber);
  }
}
