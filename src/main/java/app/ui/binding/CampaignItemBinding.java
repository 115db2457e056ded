/*
 * Holds references into a campaign list item: bind takes an already inflated root, looks up the
 * description and price views in that order and returns them with the root. There is no inflate,
 * so the caller must inflate the layout itself; a missing child ends in a NullPointerException
 * naming its resource id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBindings;
import tv.perception.android.views.FormattedTextView;
import tv.perception.clients.mobile.android.R;

public final class CampaignItemBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FormattedTextView campaignDescription;

    @NonNull
    public final TextView campaignPrice;

    private CampaignItemBinding(@NonNull LinearLayout rootView,
            @NonNull FormattedTextView campaignDescription, @NonNull TextView campaignPrice) {
        this.rootView = rootView;
        this.campaignDescription = campaignDescription;
        this.campaignPrice = campaignPrice;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CampaignItemBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so the error below can name a missing one.
        int id;
        missingId: {
            id = R.id.campaignDescription;
            FormattedTextView campaignDescription = (FormattedTextView) ViewBindings.findChildViewById(rootView, id);
            if (campaignDescription == null) {
                break missingId;
            }

            // Reached only after the description was found; if both views are missing, the error
            // names campaignDescription, because id still holds that value when the break runs.
            id = R.id.campaignPrice;
            TextView campaignPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (campaignPrice == null) {
                break missingId;
            }

            // The cast assumes the root is a LinearLayout; any other root type throws
            // ClassCastException.
            return new CampaignItemBinding((LinearLayout) rootView, campaignDescription,
                    campaignPrice);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
