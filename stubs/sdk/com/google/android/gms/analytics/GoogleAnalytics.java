/*
 * Stand-in for Google Analytics (play-services-analytics). Nothing is dispatched: every hit a Tracker
 * sends is logged and kept in memory, in the static list getHits(), in send order.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class GoogleAnalytics {

    private static final String TAG = "Analytics";
    private static final List<Map<String, String>> HITS =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());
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

    /**
     * Every hit sent so far by any tracker (a live list: tests may read or clear it). Keys: "t" hit type
     * ("screenview" or "event"), "tid" tracking id, "cd" screen name, "ec"/"ea"/"el" event category,
     * action and label (a null value is left out).
     */
    public static List<Map<String, String>> getHits() {
        return HITS;
    }

    static void record(Map<String, String> hit) {
        Log.d(TAG, "hit " + hit);
        HITS.add(hit);
    }
}
