/*
 * Binds a search section whose root view is itself the card. The holder exposes that root twice,
 * as rootView and as searchCard, next to the text input layout and its edit text. bind looks up
 * the two real children and throws with the name of the first absent id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;

import tv.perception.android.views.FormattedTextInputEditText;
import tv.perception.clients.mobile.android.R;

public final class SearchViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final FormattedTextInputEditText editTextSearch;

  @NonNull
  public final MaterialCardView searchCard;

  @NonNull
  public final TextInputLayout textInputSearch;

  private SearchViewBinding(@NonNull MaterialCardView rootView,
      @NonNull FormattedTextInputEditText editTextSearch, @NonNull MaterialCardView searchCard,
      @NonNull TextInputLayout textInputSearch) {
    this.rootView = rootView;
    this.editTextSearch = editTextSearch;
    this.searchCard = searchCard;
    this.textInputSearch = textInputSearch;
  }

  @NonNull
  public static SearchViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.editTextSearch;
      FormattedTextInputEditText editTextSearch = (FormattedTextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (editTextSearch == null) {
        break missingId;
      }

      // Not looked up: the root is cast and reused, so no id is set for it and searchCard is the
      // same object as rootView. A root that is not a MaterialCardView throws ClassCastException
      // here, before textInputSearch is checked.
      MaterialCardView searchCard = (MaterialCardView) rootView;

      id = R.id.textInputSearch;
      TextInputLayout textInputSearch = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (textInputSearch == null) {
        break missingId;
      }

      return new SearchViewBinding((MaterialCardView) rootView, editTextSearch, searchCard,
          textInputSearch);
    }
    // Only editTextSearch or textInputSearch can be named here, since the card itself is never
    // searched for by id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
