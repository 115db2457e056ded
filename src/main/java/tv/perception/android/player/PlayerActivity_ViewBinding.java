/*
 * Binds a PlayerActivity to its player layout. The constructor resolves twenty-five views by id
 * from the given root and stores them in the activity's fields. These cover the title, playback
 * controls, the skip-intro button, the bottom bar, the thumbnail list and hover preview, an error
 * text and a sound-only overlay. unbind nulls the same fields and throws if called again. Views
 * are only looked up and no listeners are set, so any click handling for them is not wired by this
 * binding.
 */
package tv.perception.android.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.perception.clients.mobile.android.R;

public class PlayerActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. unbind resets it to null, which marks the binding as
     * cleared.
     */
    private PlayerActivity target;

    public PlayerActivity_ViewBinding(PlayerActivity target, View view) {
        this.target = target;

        // Typed lookups check the class as well as presence. For example, playerRootLayout must be
        // a RelativeLayout, or the constructor throws IllegalStateException naming 'rootLayout'.
        target.rootLayout = Utils.findRequiredViewAsType(view, R.id.playerRootLayout, "field 'rootLayout'", RelativeLayout.class);
        target.layoutPlayNextContainer = Utils.findRequiredViewAsType(view, R.id.layout_playnext_container, "field 'layoutPlayNextContainer'", RelativeLayout.class);
        target.titleIcon = Utils.findRequiredViewAsType(view, R.id.titleIcon, "field 'titleIcon'", ImageView.class);
        target.titleNumber = Utils.findRequiredViewAsType(view, R.id.titleNumber, "field 'titleNumber'", TextView.class);
        target.titleText = Utils.findRequiredViewAsType(view, R.id.titleText, "field 'titleText'", TextView.class);
        // findRequiredView returns a plain View, so throbber and controlParent are bound without
        // any class check.
        target.throbber = Utils.findRequiredView(view, R.id.throbber, "field 'throbber'");
        target.controlParent = Utils.findRequiredView(view, R.id.playerControls, "field 'controlParent'");
        target.controlPlayPause = Utils.findRequiredViewAsType(view, R.id.playPauseButton, "field 'controlPlayPause'", ImageView.class);
        target.controlSkipBack = Utils.findRequiredViewAsType(view, R.id.rewButton, "field 'controlSkipBack'", ImageView.class);
        target.controlSkipForward = Utils.findRequiredViewAsType(view, R.id.ffButton, "field 'controlSkipForward'", ImageView.class);
        target.skipDescription = Utils.findRequiredViewAsType(view, R.id.seekDescription, "field 'skipDescription'", TextView.class);
        target.buttonSkipIntro = Utils.findRequiredView(view, R.id.button_skip_intro, "field 'buttonSkipIntro'");
        target.bottomBarLayout = Utils.findRequiredViewAsType(view, R.id.bottomBarLayout, "field 'bottomBarLayout'", FrameLayout.class);
        // bottomBar must be an instance of BottomBarViewPager, so a layout that puts another view
        // class under this id fails at bind time.
        target.bottomBar = Utils.findRequiredViewAsType(view, R.id.bottomBar, "field 'bottomBar'", BottomBarViewPager.class);
        target.thumbnailContainer = Utils.findRequiredViewAsType(view, R.id.thumbnail_container, "field 'thumbnailContainer'", ViewGroup.class);
        // Every thumbnail view is required, so a layout lacking any one of them makes the whole
        // binding fail even if thumbnails are never shown.
        target.thumbnailRecyclerView = Utils.findRequiredViewAsType(view, R.id.thumbnail_recycler_view, "field 'thumbnailRecyclerView'", RecyclerView.class);
        target.thumbnailHoverContainer = Utils.findRequiredViewAsType(view, R.id.thumbnail_hover_container, "field 'thumbnailHoverContainer'", ViewGroup.class);
        target.thumbnailHoverImage = Utils.findRequiredViewAsType(view, R.id.thumbnail_hover_image, "field 'thumbnailHoverImage'", ImageView.class);
        target.thumbnailHoverMask = Utils.findRequiredView(view, R.id.thumbnail_hover_mask, "field 'thumbnailHoverMask'");
        target.thumbnailHoverShadow = Utils.findRequiredView(view, R.id.thumbnail_hover_shadow, "field 'thumbnailHoverShadow'");
        target.thumbnailHoverLocked = Utils.findRequiredViewAsType(view, R.id.thumbnail_hover_locked, "field 'thumbnailHoverLocked'", ImageView.class);
        target.thumbnailHoverTime = Utils.findRequiredViewAsType(view, R.id.thumbnail_hover_time, "field 'thumbnailHoverTime'", TextView.class);
        // toastError is bound from the toast_error_text id, so the field name and layout id
        // differ. Renaming the id in the layout means updating this line to match.
        target.toastError = Utils.findRequiredViewAsType(view, R.id.toast_error_text, "field 'toastError'", TextView.class);
        target.soundOnlyLayout = Utils.findRequiredView(view, R.id.soundOnlyLayout, "field 'soundOnlyLayout'");
        target.soundOnlyDescription = Utils.findRequiredViewAsType(view, R.id.soundOnlyDescription, "field 'soundOnlyDescription'", TextView.class);
    }

    @Override
    public void unbind() {
        PlayerActivity target = this.target;
        // Guards against a double unbind: a second call throws rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field set in the constructor is cleared here in the same order, so the activity no
        // longer holds the views after unbinding. Any binding added above needs a matching line
        // here.
        target.rootLayout = null;
        target.layoutPlayNextContainer = null;
        target.titleIcon = null;
        target.titleNumber = null;
        target.titleText = null;
        target.throbber = null;
        target.controlParent = null;
        target.controlPlayPause = null;
        target.controlSkipBack = null;
        target.controlSkipForward = null;
        target.skipDescription = null;
        target.buttonSkipIntro = null;
        target.bottomBarLayout = null;
        target.bottomBar = null;
        target.thumbnailContainer = null;
        target.thumbnailRecyclerView = null;
        target.thumbnailHoverContainer = null;
        target.thumbnailHoverImage = null;
        target.thumbnailHoverMask = null;
        target.thumbnailHoverShadow = null;
        target.thumbnailHoverLocked = null;
        target.thumbnailHoverTime = null;
        target.toastError = null;
        target.soundOnlyLayout = null;
        target.soundOnlyDescription = null;
    }
}
