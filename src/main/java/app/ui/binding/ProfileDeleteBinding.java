/*
 * Binds the profile deletion screen: inflate builds the layout and bind walks twelve child ids in
 * a fixed order. It stores each found view in a public final field, except the three divider
 * slots, which hold a DividerBinding wrapped around the found view. Lookups stop at the first
 * missing id, whose resource name goes into a NullPointerException, so a partly built binding is
 * never returned. The one-argument inflate is a shortcut for inflating without any parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.switchmaterial.SwitchMaterial;

import androidx.viewbinding.ViewBindings;
import tv.perception.android.views.FormattedTextView;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.clients.mobile.android.R;

public final class ProfileDeleteBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final DividerBinding bottomDivider;

    @NonNull
    public final DividerBinding contentDivider;

    @NonNull
    public final RelativeLayout keepContentLayout;

    @NonNull
    public final SwitchMaterial keepContentSwitch;

    @NonNull
    public final FormattedTextView moveContentDescription;

    @NonNull
    public final Spinner moveContentToSpinner;

    @NonNull
    public final TextView moveContentToTitle;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final ScrollViewEvent scrollView;

    @NonNull
    public final ProgressBar throbber;

    @NonNull
    public final TextView titleKeep;

    @NonNull
    public final DividerBinding topDivider;

    /**
     * Private so that instances come only from bind, which has checked every argument for null
     * first.
     */
    private ProfileDeleteBinding(@NonNull LinearLayout rootView,
            @NonNull DividerBinding bottomDivider, @NonNull DividerBinding contentDivider,
            @NonNull RelativeLayout keepContentLayout, @NonNull SwitchMaterial keepContentSwitch,
            @NonNull FormattedTextView moveContentDescription,
            @NonNull Spinner moveContentToSpinner, @NonNull TextView moveContentToTitle,
            @NonNull TextView nameText, @NonNull ScrollViewEvent scrollView,
            @NonNull ProgressBar throbber, @NonNull TextView titleKeep,
            @NonNull DividerBinding topDivider) {
        this.rootView = rootView;
        this.bottomDivider = bottomDivider;
        this.contentDivider = contentDivider;
        this.keepContentLayout = keepContentLayout;
        this.keepContentSwitch = keepContentSwitch;
        this.moveContentDescription = moveContentDescription;
        this.moveContentToSpinner = moveContentToSpinner;
        this.moveContentToTitle = moveContentToTitle;
        this.nameText = nameText;
        this.scrollView = scrollView;
        this.throbber = throbber;
        this.titleKeep = titleKeep;
        this.topDivider = topDivider;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfileDeleteBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has nothing to build layout params from, so the root's
        // own layout params from the XML are dropped; use the three-argument form when they
        // matter.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProfileDeleteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the root, not the parent, comes back; attaching is done by
        // addView, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.profile_delete, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfileDeleteBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so the error below can name a missing one.
        int id;
        missingId: {
            id = R.id.bottomDivider;
            // Dividers are fetched as plain View with no cast, because DividerBinding accepts a
            // View of any type.
            View bottomDivider = ViewBindings.findChildViewById(rootView, id);
            if (bottomDivider == null) {
                break missingId;
            }
            // DividerBinding.bind can't throw here: its only check is for null, which the test
            // above has already ruled out.
            DividerBinding bindingBottomDivider = DividerBinding.bind(bottomDivider);

            id = R.id.contentDivider;
            View contentDivider = ViewBindings.findChildViewById(rootView, id);
            if (contentDivider == null) {
                break missingId;
            }
            DividerBinding bindingContentDivider = DividerBinding.bind(contentDivider);

            // Example of the ordering rule: if keepContentLayout and throbber are both missing,
            // bind breaks here and the error names keepContentLayout; throbber is reported only
            // once every child before it exists.
            id = R.id.keepContentLayout;
            RelativeLayout keepContentLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (keepContentLayout == null) {
                break missingId;
            }

            id = R.id.keepContentSwitch;
            SwitchMaterial keepContentSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
            if (keepContentSwitch == null) {
                break missingId;
            }

            id = R.id.moveContentDescription;
            FormattedTextView moveContentDescription = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
            if (moveContentDescription == null) {
                break missingId;
            }

            id = R.id.moveContentToSpinner;
            Spinner moveContentToSpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
            if (moveContentToSpinner == null) {
                break missingId;
            }

            id = R.id.moveContentToTitle;
            TextView moveContentToTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (moveContentToTitle == null) {
                break missingId;
            }

            // The field is nameText but the id is R.id.name, so a failure at this step reports the
            // name resource.
            id = R.id.name;
            TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            // Uses R.id.scroll_view, while ProfileListLayoutBinding finds its ScrollViewEvent
            // under R.id.scrollView; the two layouts give this view different ids.
            id = R.id.scroll_view;
            ScrollViewEvent scrollView = (ScrollViewEvent) ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.throbber;
            ProgressBar throbber = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (throbber == null) {
                break missingId;
            }

            id = R.id.title_keep;
            TextView titleKeep = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleKeep == null) {
                break missingId;
            }

            // topDivider is checked last, so it is reported only when every other child is
            // present.
            id = R.id.topDivider;
            View topDivider = ViewBindings.findChildViewById(rootView, id);
            if (topDivider == null) {
                break missingId;
            }
            DividerBinding bindingTopDivider = DividerBinding.bind(topDivider);

            // The wrapped divider bindings, not their raw views, go into the three divider slots;
            // the cast to LinearLayout throws ClassCastException if the layout root is of another
            // type.
            return new ProfileDeleteBinding((LinearLayout) rootView, bindingBottomDivider,
                    bindingContentDivider, keepContentLayout, keepContentSwitch,
                    moveContentDescription, moveContentToSpinner, moveContentToTitle, nameText,
                    scrollView, throbber, titleKeep, bindingTopDivider);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
