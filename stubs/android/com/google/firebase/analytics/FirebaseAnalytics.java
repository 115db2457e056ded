/*
 * Stand-in for Firebase Analytics, the usage-reporting service, which can't run here: it needs the
 * operator's Firebase project settings and Google's measurement service on the device. It has the
 * members the app calls; it keeps the collection switch and writes each logged event to the Android
 * log instead of sending it.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    /** Names of the standard event parameters the app uses. */
    public static final class Param {
        public static final String METHOD = "method";

        private Param() {
        }
    }

    private static FirebaseAnalytics instance;

    private boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            Log.i("Analytics", name + " " + params);
        }
    }
}
