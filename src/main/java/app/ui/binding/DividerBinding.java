/*
 * Wraps a bare divider View that has no children to look up; bind only rejects null, since the
 * @NonNull annotation is not checked at run time.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

public final class DividerBinding {
    @NonNull
    private final View rootView;

    private DividerBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static DividerBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new DividerBinding(rootView);
    }
}
