/*
 * Wires a PackageConfirm screen to its layout. The constructor looks up each view by id in the
 * source hierarchy, stores it in the target's fields, and attaches a click listener to the action
 * layout that forwards to target.onActionLayoutClick. unbind reverses this by nulling the same
 * fields and detaching that listener. It may run only once per binding, because a second call
 * finds target already null and throws.
 */
package tv.perception.android.packages.confirm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.perception.android.views.ScrollViewEvent;
import tv.perception.clients.mobile.android.R;

public class PackageConfirm_ViewBinding implements Unbinder {
    /**
     * Held only until unbind, which also treats a null value here as the sign that the binding is
     * already cleared.
     */
    private PackageConfirm target;

    /**
     * Kept apart from target.actionLayout so that unbind can still reach the view and clear its
     * click listener after the target's fields have been nulled.
     */
    private View actionView;

    public PackageConfirm_ViewBinding(final PackageConfirm target, View source) {
        this.target = target;

        View view;
        // Each findRequiredView call throws IllegalStateException, quoting the given field
        // description, if the id is absent from source. The AsType variants also throw when the
        // view is not of the requested class, so a layout mismatch fails here rather than later.
        target.toolbarShadow = Utils.findRequiredView(source, R.id.toolbar_shadow, "field 'toolbarShadow'");
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollViewDesc, "field 'scrollView'", ScrollViewEvent.class);
        target.scrollContent = Utils.findRequiredView(source, R.id.layout_scroll_content, "field 'scrollContent'");
        target.throbber = Utils.findRequiredViewAsType(source, R.id.throbber, "field 'throbber'", ProgressBar.class);
        target.title = Utils.findRequiredViewAsType(source, tv.perception.clients.mobile.android.R.id.title, "field 'title'", TextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
        target.priceTitle = Utils.findRequiredViewAsType(source, R.id.price_title, "field 'priceTitle'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
        // The action layout is looked up once as a plain View and then cast to ViewGroup for the
        // field. The same instance receives the listener, and the description names both uses so a
        // failure message points to either one.
        view = Utils.findRequiredView(source, R.id.action_layout, "field 'actionLayout' and method 'onActionLayoutClick'");
        target.actionLayout = Utils.castView(view, R.id.action_layout, "field 'actionLayout'", ViewGroup.class);
        actionView = view;
        // DebouncingOnClickListener drops further clicks until a re-enable task posted to the view
        // has run, so a quick double tap normally reaches onActionLayoutClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onActionLayoutClick(clicked);
            }
        });
        target.textOnButton = Utils.findRequiredViewAsType(source, R.id.text_on_button, "field 'textOnButton'", TextView.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.priceText = Utils.findRequiredViewAsType(source, R.id.priceText, "field 'priceText'", TextView.class);
        target.priceTextLarge = Utils.findRequiredViewAsType(source, R.id.priceTextLarge, "field 'priceTextLarge'", TextView.class);
        target.avaliableText = Utils.findRequiredViewAsType(source, R.id.avaliableText, "field 'avaliableText'", TextView.class);
        target.avaliableIcon = Utils.findRequiredViewAsType(source, R.id.avaliableIcon, "field 'avaliableIcon'", ImageView.class);
        target.termsAgreeText = Utils.findRequiredViewAsType(source, R.id.termsAgreeText, "field 'termsAgreeText'", TextView.class);
        target.termsTitle = Utils.findRequiredViewAsType(source, R.id.termsTitle, "field 'termsTitle'", TextView.class);
        target.terms = Utils.findRequiredViewAsType(source, R.id.terms, "field 'terms'", TextView.class);
    }

    @Override
    public void unbind() {
        final PackageConfirm target = this.target;
        // A second call throws instead of silently repeating the teardown on an object the binding
        // no longer holds.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarShadow = null;
        target.scrollView = null;
        target.scrollContent = null;
        target.throbber = null;
        target.title = null;
        target.subtitle = null;
        target.priceTitle = null;
        target.price = null;
        target.actionLayout = null;
        target.textOnButton = null;
        target.image = null;
        target.priceText = null;
        target.priceTextLarge = null;
        target.avaliableText = null;
        target.avaliableIcon = null;
        target.termsAgreeText = null;
        target.termsTitle = null;
        target.terms = null;

        // The anonymous listener captures target, so leaving it on the view would keep the screen
        // object reachable through the view tree after unbinding.
        this.actionView.setOnClickListener(null);
        this.actionView = null;
    }
}
