/*
 * Binds the profile list screen: inflate builds the layout, then bind finds the new-profile
 * button, the list container, the scroll view, the progress bar and the toolbar under the root, in
 * that order. The toolbar is handed to ToolbarBinding.bind, so this binding exposes it as a nested
 * binding rather than a raw View. A missing child stops the sequence and raises a
 * NullPointerException that carries that id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBindings;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.clients.mobile.android.R;

public final class ProfileListLayoutBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FloatingActionButton fabNewProfile;

    @NonNull
    public final LinearLayout layoutProfileList;

    @NonNull
    public final ScrollViewEvent scrollView;

    @NonNull
    public final ProgressBar throbber;

    @NonNull
    public final ToolbarBinding toolbar;

    /**
     * Only bind calls this, after every lookup has succeeded.
     */
    private ProfileListLayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull FloatingActionButton fabNewProfile, @NonNull LinearLayout layoutProfileList,
            @NonNull ScrollViewEvent scrollView, @NonNull ProgressBar throbber,
            @NonNull ToolbarBinding toolbar) {
        this.rootView = rootView;
        this.fabNewProfile = fabNewProfile;
        this.layoutProfileList = layoutProfileList;
        this.scrollView = scrollView;
        this.throbber = throbber;
        this.toolbar = toolbar;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfileListLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // inflate returns the layout root, not parent; addView attaches it only on request and
        // then needs a non-null parent.
        View root = inflater.inflate(R.layout.profile_list_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfileListLayoutBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so the error below can name a missing one.
        int id;
        missingId: {
            id = R.id.fabNewProfile;
            FloatingActionButton fabNewProfile = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (fabNewProfile == null) {
                break missingId;
            }

            id = R.id.layoutProfileList;
            LinearLayout layoutProfileList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutProfileList == null) {
                break missingId;
            }

            // This layout uses the camelCase id scrollView, unlike the scroll_view id in the
            // profile delete and password change bindings.
            id = R.id.scrollView;
            ScrollViewEvent scrollView = (ScrollViewEvent) ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.throbber;
            ProgressBar throbber = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (throbber == null) {
                break missingId;
            }

            id = R.id.toolbar;
            // Fetched as a plain View and passed on; ToolbarBinding.bind receives it only once the
            // null check has passed, and anything that call throws propagates out of this bind.
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            ToolbarBinding bindingToolbar = ToolbarBinding.bind(toolbar);

            // Casting the root to RelativeLayout happens last, so a wrong root type shows up as
            // ClassCastException only after all five children were found.
            return new ProfileListLayoutBinding((RelativeLayout) rootView, fabNewProfile,
                    layoutProfileList, scrollView, throbber, bindingToolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
