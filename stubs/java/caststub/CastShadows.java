package caststub;

/*
 * Stand-in for Google Play services' Cast runtime: Robolectric shadows of the Cast framework's
 * entry points the app calls (CastContext, SessionManager, CastButtonFactory), which without Play
 * services fail at once. They hand the calls to CastStandIn; its sessions are StandInCastSession.
 * Applied with @Config(shadows = ...) by the cast test only.
 */

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.ActionProvider;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.zzam;
import com.google.android.gms.cast.internal.zzn;
import com.google.android.gms.internal.cast.zzbd;

import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public final class CastShadows {

    private CastShadows() {
    }

    @Implements(CastContext.class)
    public static class CastContextShadow {

        @Implementation
        protected void __constructor__(Context context, CastOptions options, List<?> providers, zzbd router, zzn api) {
        }

        @Implementation
        protected static CastContext getSharedInstance(Context context) {
            return CastStandIn.get(context).castContext;
        }

        @Implementation
        protected void addCastStateListener(CastStateListener listener) {
            CastStandIn.current().stateListeners.add(listener);
        }

        @Implementation
        protected void removeCastStateListener(CastStateListener listener) {
            CastStandIn.current().stateListeners.remove(listener);
        }

        @Implementation
        protected int getCastState() {
            return CastStandIn.current().getCastState();
        }

        @Implementation
        protected SessionManager getSessionManager() {
            return CastStandIn.current().sessionManager;
        }

        @Implementation
        protected MediaRouteSelector getMergedSelector() {
            return CastStandIn.current().selector;
        }

        @Implementation
        protected CastOptions getCastOptions() {
            return CastStandIn.current().options;
        }
    }

    @Implements(SessionManager.class)
    public static class SessionManagerShadow {

        @Implementation
        protected void __constructor__(zzam manager, Context context) {
        }

        @Implementation
        @SuppressWarnings("unchecked")
        protected <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
            if (listener == null) {
                throw new NullPointerException("SessionManagerListener can't be null");
            }
            CastStandIn.current().sessionListeners.add((SessionManagerListener<CastSession>) listener);
        }

        @Implementation
        protected <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
            CastStandIn.current().sessionListeners.remove(listener);
        }

        @Implementation
        protected CastSession getCurrentCastSession() {
            return CastStandIn.current().currentSession();
        }

        @Implementation
        protected Session getCurrentSession() {
            return CastStandIn.current().currentSession();
        }

        @Implementation
        protected void endCurrentSession(boolean stopCasting) {
            CastStandIn.current().endSession(stopCasting);
        }
    }

    @Implements(CastButtonFactory.class)
    public static class CastButtonFactoryShadow {

        /** Points the menu item's MediaRouteActionProvider at the app's receiver, as the real factory does. */
        @Implementation
        protected static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
            MenuItem item = menu.findItem(menuResourceId);
            if (item == null) {
                throw new IllegalArgumentException(String.format(Locale.ROOT, "menu doesn't contain a menu item whose ID is %d.", menuResourceId));
            }
            ActionProvider provider;
            try {
                provider = MenuItemCompat.getActionProvider(item);
            } catch (RuntimeException e) {
                provider = null;
            }
            if (!(provider instanceof MediaRouteActionProvider)) {
                throw new IllegalArgumentException(String.format(Locale.ROOT, "menu item with ID %d doesn't have a MediaRouteActionProvider.", menuResourceId));
            }
            ((MediaRouteActionProvider) provider).setRouteSelector(CastContext.getSharedInstance(context).getMergedSelector());
            return item;
        }
    }
}
