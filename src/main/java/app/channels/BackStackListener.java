/*
 * Passes each change on a child fragment manager's back stack to the CategoriesFragment it holds,
 * so the title can be recomputed.
 */
package app.channels;

import androidx.fragment.app.FragmentManager;

public final class BackStackListener implements FragmentManager.OnBackStackChangedListener {
  public final CategoriesFragment fragment;

  public BackStackListener(CategoriesFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onBackStackChanged() {
    CategoriesFragment.refreshTitle(this.fragment);
  }
}
