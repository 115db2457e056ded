/*
 * Looks up the error and playback-ended views of an ErrorViewHandler inside a given root view,
 * stores them in the handler's fields, and clears those fields again on unbind. The constructor
 * does every lookup at once, so the source layout must contain every listed id. Unbind may run
 * only once per binding; after it the handler's view fields are null and must not be used until a
 * new binding is made.
 */
package tv.perception.android.player.error;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import tv.perception.android.packages.PackageSelectionPlayer;
import tv.perception.android.views.DrawableRatingBar;
import tv.perception.android.views.FormattedTextView;
import tv.perception.android.widgets.ErrorLayout;
import tv.perception.clients.mobile.android.R;

public class ErrorViewHandler_ViewBinding implements Unbinder {
    /**
     * Held only so unbind knows which handler to clear; the first unbind sets it to null, which is
     * how a second call is detected.
     */
    private ErrorViewHandler target;

    /**
     * Each lookup searches source for one id and, where a class is given, also checks the view
     * against that class. A missing id or a view of another type makes the Butter Knife helper
     * throw, and the quoted field name appears in that exception's message. Fields are filled in
     * the order written, so a failure leaves the earlier fields set and the later ones untouched.
     */
    public ErrorViewHandler_ViewBinding(ErrorViewHandler target, View source) {
        this.target = target;
        target.errorLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.errorLayout, "field 'errorLayout'", ErrorLayout.class);
        target.errorBasicView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.errorBasicView, "field 'errorBasicView'", LinearLayout.class);
        target.packageSelectionView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.packageSelectionView, "field 'packageSelectionView'", PackageSelectionPlayer.class);
        target.errorTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.errorTitle, "field 'errorTitle'", TextView.class);
        target.errorDescription = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.errorDescription, "field 'errorDescription'", FormattedTextView.class);
        // The id and the field name differ here: the view with id errorButton becomes
        // errorButtonLayout, bound as a plain View with no type check, while its text and image
        // children are bound separately below.
        target.errorButtonLayout = butterknife.internal.Utils.findRequiredView(source, R.id.errorButton, "field 'errorButtonLayout'");
        target.errorButtonText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.errorButtonText, "field 'errorButtonText'", TextView.class);
        target.errorButtonImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.errorButtonImage, "field 'errorButtonImage'", ImageView.class);
        target.errorAdditionalButtonLayout = butterknife.internal.Utils.findRequiredView(source, R.id.errorAdditionalButton, "field 'errorAdditionalButtonLayout'");
        target.errorAdditionalButtonText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.errorAdditionalButtonText, "field 'errorAdditionalButtonText'", TextView.class);
        target.errorAdditionalButtonImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.errorAdditionalButtonImage, "field 'errorAdditionalButtonImage'", ImageView.class);
        // From here on the fields belong to the playback-ended screen. Several ids are short
        // generic names (rating, replay, share, remove, delete) that differ from the field names,
        // so the layout ids to look for are the ones in the second argument.
        target.layoutPlaybackEndedControls = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_playback_end_controls, "field 'layoutPlaybackEndedControls'", LinearLayout.class);
        target.toolbarBlack = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar_black, "field 'toolbarBlack'", Toolbar.class);
        target.layoutCompleted = butterknife.internal.Utils.findRequiredView(source, R.id.layout_completed, "field 'layoutCompleted'");
        target.textEndContentTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_content_title, "field 'textEndContentTitle'", TextView.class);
        target.textEndContentSubtitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_content_subtitle, "field 'textEndContentSubtitle'", TextView.class);
        target.controlEndRateVodText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_rate, "field 'controlEndRateVodText'", TextView.class);
        target.controlEndRateVod = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rating, "field 'controlEndRateVod'", DrawableRatingBar.class);
        target.controlEndReplay = butterknife.internal.Utils.findRequiredView(source, R.id.replay, "field 'controlEndReplay'");
        target.controlEndShare = butterknife.internal.Utils.findRequiredView(source, R.id.share, "field 'controlEndShare'");
        target.controlEndRemoveFromFavorites = butterknife.internal.Utils.findRequiredView(source, R.id.remove, "field 'controlEndRemoveFromFavorites'");
        target.controlEndDeleteRecording = butterknife.internal.Utils.findRequiredView(source, R.id.delete, "field 'controlEndDeleteRecording'");
        // The view with id text_next_show is bound untyped, so the handler can only treat it as a
        // View.
        target.controlEndPlayNextShow = butterknife.internal.Utils.findRequiredView(source, R.id.text_next_show, "field 'controlEndPlayNextShow'");
    }

    @Override
    public void unbind() {
        ErrorViewHandler target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set by the constructor is nulled, which releases the handler's references to
        // the views; nothing else on the handler changes.
        target.errorLayout = null;
        target.errorBasicView = null;
        target.packageSelectionView = null;
        target.errorTitle = null;
        target.errorDescription = null;
        target.errorButtonLayout = null;
        target.errorButtonText = null;
        target.errorButtonImage = null;
        target.errorAdditionalButtonLayout = null;
        target.errorAdditionalButtonText = null;
        target.errorAdditionalButtonImage = null;
        target.layoutPlaybackEndedControls = null;
        target.toolbarBlack = null;
        target.layoutCompleted = null;
        target.textEndContentTitle = null;
        target.textEndContentSubtitle = null;
        target.controlEndRateVodText = null;
        target.controlEndRateVod = null;
        target.controlEndReplay = null;
        target.controlEndShare = null;
        target.controlEndRemoveFromFavorites = null;
        target.controlEndDeleteRecording = null;
        target.controlEndPlayNextShow = null;
    }
}
