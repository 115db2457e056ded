/*
 * Binds a PackageDetails screen to its layout by looking up seventeen views by id in the given
 * view and assigning them to the target's fields. unbind clears those same fields and can be
 * called only once. No listeners are attached here, so the binding keeps no view of its own and
 * holds nothing besides the target reference.
 */
package tv.perception.android.packages.details;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.perception.android.views.ExpandableTextView;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.clients.mobile.android.R;

public class PackageDetails_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses a null value to detect a repeated call.
     */
    private PackageDetails target;

    public PackageDetails_ViewBinding(PackageDetails target, View view) {
        this.target = target;

        // Lookups stop at the first missing id or wrong type with an IllegalStateException naming
        // the field. The fields assigned before that point stay set and the rest stay unset.
        target.rootLayout = Utils.findRequiredView(view, R.id.rootLayout, "field 'rootLayout'");
        target.toolbarShadow = Utils.findRequiredView(view, R.id.toolbar_shadow, "field 'toolbarShadow'");
        target.scrollView = Utils.findRequiredViewAsType(view, R.id.ScrollView, "field 'scrollView'", ScrollViewEvent.class);
        target.scrollContent = Utils.findRequiredView(view, R.id.layout_scroll_content, "field 'scrollContent'");
        // throbber, actionLayout and moreButton are looked up as plain Views with no class check,
        // so any view type under those ids is accepted.
        target.throbber = Utils.findRequiredView(view, R.id.throbber, "field 'throbber'");
        target.image = Utils.findRequiredViewAsType(view, R.id.image, "field 'image'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(view, tv.perception.clients.mobile.android.R.id.title, "field 'title'", TextView.class);
        target.subtitle = Utils.findRequiredViewAsType(view, R.id.subtitle, "field 'subtitle'", TextView.class);
        target.provider = Utils.findRequiredViewAsType(view, R.id.provider, "field 'provider'", TextView.class);
        target.includes = Utils.findRequiredViewAsType(view, R.id.includes, "field 'includes'", TextView.class);
        target.priceTitle = Utils.findRequiredViewAsType(view, R.id.price_title, "field 'priceTitle'", TextView.class);
        target.price = Utils.findRequiredViewAsType(view, R.id.price, "field 'price'", TextView.class);
        target.textOnButton = Utils.findRequiredViewAsType(view, R.id.text_on_button, "field 'textOnButton'", TextView.class);
        target.actionLayout = Utils.findRequiredView(view, R.id.action_layout, "field 'actionLayout'");
        target.channelsLayout = Utils.findRequiredViewAsType(view, R.id.channels_layout, "field 'channelsLayout'", ViewGroup.class);
        // The description field is found under the ExpandableTextView id and must be an instance
        // of that custom class, or the lookup throws.
        target.description = Utils.findRequiredViewAsType(view, R.id.ExpandableTextView, "field 'description'", ExpandableTextView.class);
        target.moreButton = Utils.findRequiredView(view, R.id.ButtonReadMore, "field 'moreButton'");
    }

    @Override
    public void unbind() {
        PackageDetails target = this.target;
        // A second unbind finds target already null and throws rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field assigned in the constructor is nulled here, so the views can be collected
        // while the PackageDetails object lives on. Any later use of them by the screen would then
        // meet null.
        target.rootLayout = null;
        target.toolbarShadow = null;
        target.scrollView = null;
        target.scrollContent = null;
        target.throbber = null;
        target.image = null;
        target.title = null;
        target.subtitle = null;
        target.provider = null;
        target.includes = null;
        target.priceTitle = null;
        target.price = null;
        target.textOnButton = null;
        target.actionLayout = null;
        target.channelsLayout = null;
        target.description = null;
        target.moreButton = null;
    }
}
