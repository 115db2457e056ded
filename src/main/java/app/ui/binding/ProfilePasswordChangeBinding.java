/*
 * Binds the password change screen: inflate builds the layout and bind collects the old, new and
 * repeated password inputs together with a scroll view and two dividers wrapped as DividerBinding.
 * Lookups follow the field order: bottom divider, new, repeat, old, scroll view, then top divider.
 * The first id that returns null is named in a NullPointerException, so either all references are
 * set or none.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import tv.perception.android.views.FormattedTextInputEditText;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.clients.mobile.android.R;

public final class ProfilePasswordChangeBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final DividerBinding bottomDivider;

    @NonNull
    public final FormattedTextInputEditText newPasswordInput;

    @NonNull
    public final FormattedTextInputEditText newPasswordRepeatInput;

    @NonNull
    public final FormattedTextInputEditText oldPasswordInput;

    @NonNull
    public final ScrollViewEvent scrollView;

    @NonNull
    public final DividerBinding topDivider;

    private ProfilePasswordChangeBinding(@NonNull LinearLayout rootView,
            @NonNull DividerBinding bottomDivider,
            @NonNull FormattedTextInputEditText newPasswordInput,
            @NonNull FormattedTextInputEditText newPasswordRepeatInput,
            @NonNull FormattedTextInputEditText oldPasswordInput,
            @NonNull ScrollViewEvent scrollView, @NonNull DividerBinding topDivider) {
        this.rootView = rootView;
        this.bottomDivider = bottomDivider;
        this.newPasswordInput = newPasswordInput;
        this.newPasswordRepeatInput = newPasswordRepeatInput;
        this.oldPasswordInput = oldPasswordInput;
        this.scrollView = scrollView;
        this.topDivider = topDivider;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfilePasswordChangeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the inflater ignores the root's layout params from the XML,
        // and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProfilePasswordChangeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps inflate returning the root itself; attachment, if wanted, happens in addView
        // and then requires parent to be non-null.
        View root = inflater.inflate(R.layout.profile_password_change, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfilePasswordChangeBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so the error below can name a missing one.
        int id;
        missingId: {
            id = R.id.bottomDivider;
            View bottomDivider = ViewBindings.findChildViewById(rootView, id);
            if (bottomDivider == null) {
                break missingId;
            }
            // DividerBinding.bind only rejects null, which the check above already excluded, so
            // this step can't throw.
            DividerBinding bindingBottomDivider = DividerBinding.bind(bottomDivider);

            // The three inputs share one type, so a swapped id would still compile and cast
            // without error; each id has to match its field. If newPasswordInput and
            // oldPasswordInput are both missing, the error names newPasswordInput, which is
            // checked first.
            id = R.id.newPasswordInput;
            FormattedTextInputEditText newPasswordInput = (FormattedTextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (newPasswordInput == null) {
                break missingId;
            }

            id = R.id.newPasswordRepeatInput;
            FormattedTextInputEditText newPasswordRepeatInput = (FormattedTextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (newPasswordRepeatInput == null) {
                break missingId;
            }

            id = R.id.oldPasswordInput;
            FormattedTextInputEditText oldPasswordInput = (FormattedTextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (oldPasswordInput == null) {
                break missingId;
            }

            // Uses R.id.scroll_view, the same id the profile delete binding uses for its
            // ScrollViewEvent.
            id = R.id.scroll_view;
            ScrollViewEvent scrollView = (ScrollViewEvent) ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.topDivider;
            View topDivider = ViewBindings.findChildViewById(rootView, id);
            if (topDivider == null) {
                break missingId;
            }
            DividerBinding bindingTopDivider = DividerBinding.bind(topDivider);

            // Argument order must follow the constructor: new, repeat, then old; since all three
            // have the same type, the compiler would not catch a mix-up here.
            return new ProfilePasswordChangeBinding((LinearLayout) rootView, bindingBottomDivider,
                    newPasswordInput, newPasswordRepeatInput, oldPasswordInput, scrollView,
                    bindingTopDivider);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
