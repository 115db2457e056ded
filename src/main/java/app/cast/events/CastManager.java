package app.cast.events;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.ActionProvider;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;
import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import java.lang.ref.WeakReference;

import app.chromecast.CastSessionManager;
import app.chromecast.CastStateListener;
import app.router.RouteDialogFactory;
import app.util2.FileLogger;
import sellero.CastControllerDialogFactory;
import tv.perception.android.App;
import tv.perception.android.chromecast.customizations.ThemeableMediaRouteActionProvider;
import tv.perception.android.chromecast.enums.ChromecastChannelType;
import tv.perception.android.chromecast.enums.ChromecastContentType;
import tv.perception.android.chromecast.models.ReceiverModel;
import tv.perception.android.player.PlayerController;
import tv.perception.clients.mobile.android.R;

/**
 * The app's entry to the Cast framework: it sets the framework up once, adds the Cast button to
 * toolbar menus and answers whether a session runs and on which device. Without the framework
 * (no Google Play services) or without a session every query reports not connected, there is no
 * route selector and the menu calls add no Cast button. It also keeps the activity in front, which
 * BaseActivity sets in onResume and clears in onPause, as the context for cast work.
 */
public class CastManager {

    /**
     * What the receiver plays, for the casting screen.
     */
    public enum ContentKind {
        AUDIO,
        VIDEO
    }

    /**
     * Generated ids never collide with the ids of the app's resources.
     */
    private static final int CAST_MENU_ITEM_ID = View.generateViewId();

    /**
     * The themed chooser and controller dialogs of the Cast button.
     */
    private static final MediaRouteDialogFactory DIALOG_FACTORY = new MediaRouteDialogFactory() {
        @Override
        public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
            return new CastControllerDialogFactory();
        }

        @Override
        public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
            return new RouteDialogFactory();
        }
    };

    private static WeakReference<Activity> activityRef = new WeakReference<>(null);

    /**
     * Null until init succeeds, and for good when the Cast framework is unavailable.
     */
    private static CastContext castContext;

    /**
     * Runs once from App.onCreate, on the main thread. Registers the listeners that follow the cast
     * state and the sessions.
     */
    public static void init() {
        if (castContext != null) {
            return;
        }
        try {
            castContext = CastContext.getSharedInstance(App.getAppContext());
        } catch (RuntimeException e) {
            FileLogger.log("[CAST] Cast framework unavailable: " + e);
            return;
        }
        castContext.addCastStateListener(new CastStateListener());
        castContext.getSessionManager().addSessionManagerListener(new CastSessionManager(), CastSession.class);
    }

    /**
     * Null when no BaseActivity is resumed.
     */
    public static void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * The resumed activity, or the application context when none is resumed.
     */
    public static Context getContext() {
        Activity activity = activityRef.get();
        return activity != null ? activity : App.getAppContext();
    }

    /**
     * A resumed screen asks the receiver what it plays, so the player follows it.
     */
    public static void refresh() {
        if (isConnected()) {
            CastController.requestStatus();
        }
    }

    /**
     * Adds the Cast button to the menu once and points it at the routes of the app's receiver.
     */
    public static void setupMenu(Context context, Menu menu) {
        if (castContext == null || menu == null) {
            return;
        }
        MenuItem item = menu.findItem(CAST_MENU_ITEM_ID);
        if (item == null) {
            item = menu.add(Menu.NONE, CAST_MENU_ITEM_ID, Menu.NONE, R.string.mr_button_content_description);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            MenuItemCompat.setActionProvider(item, new ThemeableMediaRouteActionProvider(context));
        }
        try {
            CastButtonFactory.setUpMediaRouteButton(context, menu, CAST_MENU_ITEM_ID);
        } catch (IllegalArgumentException e) {
            // A menu that does not take support action providers cannot hold the button.
            FileLogger.log("[CAST] setupMenu: " + e.getMessage());
            menu.removeItem(CAST_MENU_ITEM_ID);
            return;
        }
        ActionProvider provider = MenuItemCompat.getActionProvider(item);
        if (provider instanceof MediaRouteActionProvider) {
            ((MediaRouteActionProvider) provider).setDialogFactory(DIALOG_FACTORY);
        }
    }

    public static void setupMenu(Menu menu) {
        setupMenu(getContext(), menu);
    }

    /**
     * Hides or shows a Cast button that setupMenu added; without one this does nothing.
     */
    public static void setCastMenuVisible(Menu menu, boolean visible) {
        if (menu == null) {
            return;
        }
        MenuItem item = menu.findItem(CAST_MENU_ITEM_ID);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    /**
     * The framework's shared context, for its cast state listeners; null without the framework.
     */
    public static CastContext getCastContext() {
        return castContext;
    }

    /**
     * The current cast session, in any state; null when there is none.
     */
    public static CastSession getSession() {
        if (castContext == null) {
            return null;
        }
        return castContext.getSessionManager().getCurrentCastSession();
    }

    public static boolean isConnected() {
        CastSession session = getSession();
        return session != null && session.isConnected();
    }

    /**
     * True while a session is starting or running, connected or not.
     */
    public static boolean isCastActive() {
        CastSession session = getSession();
        return session != null && (session.isConnected() || session.isConnecting() || session.isResuming() || session.isSuspended());
    }

    /**
     * Empty while no device is connected; callers put it into text.
     */
    public static String getDeviceName() {
        CastSession session = getSession();
        if (session == null || !session.isConnected()) {
            return "";
        }
        CastDevice device = session.getCastDevice();
        return device != null && device.getFriendlyName() != null ? device.getFriendlyName() : "";
    }

    /**
     * Routes of the app's receiver, for a Cast button outside a menu; null without the framework.
     */
    public static MediaRouteSelector getRouteSelector() {
        if (castContext == null) {
            return null;
        }
        try {
            return castContext.getMergedSelector();
        } catch (IllegalStateException e) {
            return null;
        }
    }

    /**
     * Whether the receiver still holds content: a content id other than -1 and a content type.
     */
    public static boolean hasContent(ReceiverModel model) {
        return model != null && model.getContentId() != null && model.getContentId() != -1
                && model.getContentType() != null;
    }

    /**
     * AUDIO for a radio channel: the one the receiver reports, or else the one selected here.
     */
    public static ContentKind getContentKind() {
        PlayerController player = PlayerController.getInstance();
        ReceiverModel receiver = player.getCastReceiver();
        if (hasContent(receiver)) {
            return receiver.getContentType() == ChromecastContentType.CHANNEL
                    && receiver.getChannelType() == ChromecastChannelType.RADIO
                    ? ContentKind.AUDIO : ContentKind.VIDEO;
        }
        return player.isRadioMode() ? ContentKind.AUDIO : ContentKind.VIDEO;
    }

    /**
     * Ends the session and stops the receiver app; without a session this does nothing.
     */
    public static void disconnect() {
        if (castContext != null && getSession() != null) {
            castContext.getSessionManager().endCurrentSession(true);
        }
    }
}
