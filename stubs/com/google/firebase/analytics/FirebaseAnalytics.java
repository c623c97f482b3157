package com.google.firebase.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK, which no registry serves; it records and sends nothing.
 */
public class FirebaseAnalytics {

    /**
     * Each call makes a new object, unlike the SDK, which returns one shared instance.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }
}
