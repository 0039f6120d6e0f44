/*
 * Keeps one FirebaseAnalytics instance in a static field; initialize must run first, or
 * getAnalytics returns null.
 */
package co.seldalor.util;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHolder {

    private static FirebaseAnalytics analytics;

    public static void initialize(Context context) {
        // The application context is passed so the instance does not hold on to an Activity given
        // by the caller.
        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    public static FirebaseAnalytics getAnalytics() {
        return analytics;
    }
}
