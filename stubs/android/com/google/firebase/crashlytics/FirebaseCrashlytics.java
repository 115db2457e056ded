/*
 * Stand-in for Firebase Crashlytics, the crash-reporting service, which can't run here: it needs the
 * operator's Firebase project settings and the build id that the Crashlytics build plugin writes.
 * It has the members the app calls; it keeps the collection switch and writes each recorded
 * exception to the Android log instead of sending it.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void recordException(Throwable throwable) {
        if (collectionEnabled) {
            Log.w("Crashlytics", "Non-fatal exception", throwable);
        }
    }
}
