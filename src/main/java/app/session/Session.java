/*
 * Static facade over the Session instance from SessionConfig.getSession(), holding the login
 * token, subscriber identity, storage quota and active package ids. The token and subscriber id
 * are persisted in default shared preferences and read lazily. storeSession replaces the login,
 * resets the session-scoped caches that depend on it, and notifies listeners.
 */
package app.session;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collection;

import app.account.LoginFragment;
import app.home.BaseFragment;
import app.model3.Feature;
import app.model3.ProductType;
import app.receivers.EventNotifier;
import app.util2.CountryProvider;

import tv.perception.android.App;
import tv.perception.android.model.Package;
import tv.perception.android.model.devices.AuthenticationType;

public class Session {

    private String phoneNumber;
    private String userName;
    private String session;
    private String subscriberId;
    private long maxDuration;
    private Long spaceTotal;
    private Long spaceFree;
    private boolean overquota;
    private UserSession settings = new UserSession();
    private ArrayList<String> activePackageIds = new ArrayList<>();

    /**
     * Every accessor reads and writes the instance returned by SessionConfig.getSession().
     */
    private static Session current() {
        return SessionConfig.getSession();
    }

    /**
     * Returns a LoginFragment with action 201 in its arguments (the caller's bundle, or a new one)
     * when no token is stored, otherwise null.
     */
    public static BaseFragment showLoginIfNeeded(Bundle args) {
        if (!isLoggedIn()) {
            BaseFragment fragment = LoginFragment.newInstance();
            if (args == null)
                args = new Bundle();

            args.putInt("action", 201);
            fragment.setArguments(args);
            return fragment;
        }
        return null;
    }

    public static String getPhoneNumber() {
        return current().phoneNumber;
    }

    public static UserSession getSettings() {
        return current().settings;
    }

    /**
     * Loads the token lazily with "" as the default, so after the first call it is never null and
     * isLoggedIn only tests for emptiness.
     */
    public static String getSession() {
        if (current().session == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
            current().session = prefs.getString("session", "");
        }

        return current().session;
    }

    public static Long getSpaceFree() {
        return current().spaceFree;
    }

    public static Long getSpaceTotal() {
        return current().spaceTotal;
    }

    /**
     * A missing preference leaves the field null, so the preference is read again on each call
     * until a value is stored.
     */
    public static CharSequence getSubscriberId() {
        if (current().subscriberId != null)
            return current().subscriberId;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        current().subscriberId = prefs.getString("subscriber_id", null);
        return current().subscriberId;
    }

    /**
     * With OTP among the authentication types, the phone number is formatted for the locale's
     * country; otherwise the user name is used, then the subscriber id. Returns "" instead of null
     * when none applies.
     */
    public static CharSequence getDisplayName() {
        String name = null;

        if (SessionConfig.getAuthenticationTypes().contains(AuthenticationType.OTP)) {
            if (!TextUtils.isEmpty(getPhoneNumber())) {
                name = PhoneNumberUtils.formatNumber(getPhoneNumber(), CountryProvider.getLocale().getCountry());
            }
        } else {
            if (!TextUtils.isEmpty(getUserName())) {
                name = getUserName();
            }
            else if (!TextUtils.isEmpty(getSubscriberId())) {
                name = getSubscriberId().toString();
            }
        }

        return name == null ? "" : name;
    }

    public static String getUserName() {
        return current().userName;
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getSession());
    }

    /**
     * Always true when the LOGIN feature is off. Otherwise a stored id must resolve to a package
     * of type PLTV that is active now; ids with no matching package are ignored. The loop reads a
     * copy, so changes to the stored list cannot disturb it.
     */
    public static boolean hasActivePackage() {
        if (!SessionConfig.isFeatureEnabled(Feature.LOGIN))
            return true;

        for (String pid : new ArrayList<>(current().activePackageIds)) {
            Package p = SessionConfig.findPackage(pid);
            if (p != null && p.isType(ProductType.PLTV) && p.isActive())
                return true;
        }

        return false;
    }

    public static void setMaxDuration(long maxDuration) {
        current().maxDuration = maxDuration;
    }

    public static void setOverquota(boolean overquota) {
        current().overquota = overquota;
    }

    public static void setPhoneNumber(String number) {
        current().phoneNumber = number;
    }

    /**
     * A null session is kept as "" in memory, and putString with null removes the preference key,
     * so a later fresh read also yields "". Settings, profile, play positions, both channel
     * registries, quota fields, package ids and the bundle holder are then reset, and listeners
     * for rented content and recent recordings are notified.
     */
    public static void storeSession(String session, String subscriberId) {
        current().session = session == null ? "" : session;
        current().subscriberId = subscriberId;

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit();
        editor.putString("session", session);
        editor.putString("subscriber_id", subscriberId);
        editor.apply();
        current().settings = new UserSession();
        UserSession.setCurrentProfile(null);
        PlayPositionRepository.reset();
        UserSession.reset();
        ChannelRegistry2.clear();
        ChannelRegistry.clear();
        current().maxDuration = 0L;
        current().spaceTotal = null;
        current().spaceFree = null;
        current().overquota = false;
        current().activePackageIds = new ArrayList<>();

        App.getBundleHolder().clear();
        EventNotifier.notifyRentedContentChanged(Session.class.getSimpleName());
        EventNotifier.notifyRecentRecordingsChanged(Session.class.getSimpleName());
    }

    public static void setSpaceFree(Long spaceFree) {
        current().spaceFree = spaceFree;
    }

    public static void setSpaceTotal(Long spaceTotal) {
        current().spaceTotal = spaceTotal;
    }

    /**
     * Replaces the stored ids with those of packages active at this moment; hasActivePackage
     * checks activity again when it reads them.
     */
    public static void setActivePackages(Collection<Package> packages) {
        current().activePackageIds = new ArrayList<>();
        for (Package p : packages)
            if (p.isActive())
                current().activePackageIds.add(p.getId());
    }

    public static void setUserName(String userName) {
        current().userName = userName;
    }

}
