/*
 * Binds the dialog text entry layout: inflate builds it and bind finds the single
 * FormattedTextInputEditText, pairing it with the RelativeLayout root. With only one required
 * child, the error path can only ever name editText.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import tv.perception.android.views.FormattedTextInputEditText;
import tv.perception.clients.mobile.android.R;

public final class DialogEditTextBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FormattedTextInputEditText editText;

    private DialogEditTextBinding(@NonNull RelativeLayout rootView,
            @NonNull FormattedTextInputEditText editText) {
        this.rootView = rootView;
        this.editText = editText;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogEditTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here and adding the view afterwards keeps the result of inflate as the
        // layout root; parent, when given, still shapes the root's layout params. attachToParent
        // true with a null parent throws in addView.
        View root = inflater.inflate(R.layout.dialog_edit_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogEditTextBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so the error below can name a missing one.
        int id;
        missingId: {
            id = R.id.editText;
            FormattedTextInputEditText editText = (FormattedTextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }

            // Casts the root to RelativeLayout; any other root type fails with ClassCastException.
            return new DialogEditTextBinding((RelativeLayout) rootView, editText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
