package hi;

import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.home.BaseActivity;

import ii.RestrictedEvent;

/**
 * Base of the screens that show the details of one item. It holds the item for the restriction
 * handling of BaseActivity, closes the screen when a password-protected item locks again while it
 * is shown, and delivers EventBus events to the subclass between onStart and onStop.
 */
public abstract class DetailActivity extends BaseActivity implements RestrictionHolder {

    private DetailItem contentItem;

    /**
     * Loads the item again. Commands sent to this screen, such as a retry from an error dialog,
     * arrive here with their arguments.
     */
    public abstract void reloadContent(int entityType, Bundle extras);

    public DetailItem getContentItem() {
        return contentItem;
    }

    protected void setContentItem(DetailItem contentItem) {
        this.contentItem = contentItem;
    }

    @Override
    public DetailItem getRestrictedItem() {
        return getContentItem();
    }

    /**
     * Called from onCreate before the content view is set. A screen opened from a shared view
     * waits with its enter transition until the poster is there, see onPosterLoaded.
     */
    protected void setupWindow() {
        if (isOpenedFromSharedView()) {
            supportPostponeEnterTransition();
        }
    }

    /**
     * The poster finished loading or failed to; a postponed enter transition starts now.
     */
    protected void onPosterLoaded() {
        supportStartPostponedEnterTransition();
    }

    /**
     * Whether the toolbar shows the back navigation icon.
     */
    protected boolean isNavigationEnabled() {
        return false;
    }

    /**
     * Whether leaving with back hands a result to the caller through finishWithResult.
     */
    public boolean canNavigateUp() {
        return false;
    }

    /**
     * Ends the screen after its exit transition; subclasses set their result first.
     */
    protected void finishWithResult() {
        ActivityCompat.finishAfterTransition(this);
    }

    /**
     * The item cannot be shown any more. Subclasses set their result and close the screen.
     */
    public void onCancel() {
    }

    /**
     * Called each time the screen comes to the foreground, so it can show state changed meanwhile.
     */
    protected void onRefresh() {
    }

    @Override
    public boolean hasBackButton() {
        return isNavigationEnabled();
    }

    @Override
    public void onCommand(int command, Bundle args) {
        reloadContent(command, args);
    }

    @Override
    public void onBackPressed() {
        if (canNavigateUp()) {
            finishWithResult();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop; the subclass's @Subscribe methods are found through
        // this instance.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * The password entry expired: a protected item that now needs the password again is closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRestrictedEvent(RestrictedEvent event) {
        DetailItem item = getContentItem();
        if (event != null && event.isRestricted() && item != null && item.needsPassword()) {
            onCancel();
        }
    }
}
