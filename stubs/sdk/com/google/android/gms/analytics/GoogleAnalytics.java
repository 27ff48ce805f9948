/*
 * Stand-in for Google Analytics (play-services-analytics). Nothing is dispatched: every hit a Tracker
 * sends is logged.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class GoogleAnalytics {

    private static final String TAG = "Analytics";
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setLocalDispatchPeriod(int seconds) {
        // Hits are never dispatched here.
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    static void record(Map<String, String> hit) {
        Log.d(TAG, "hit " + hit);
    }
}
