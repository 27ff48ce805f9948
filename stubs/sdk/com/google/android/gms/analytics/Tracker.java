/*
 * Stand-in for Google Analytics (play-services-analytics): a tracker. send() adds the tracking id and
 * the current screen name to the hit and hands it to GoogleAnalytics, which logs it.
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
        // No crash is reported here.
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        // No advertising id exists here.
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<String, String>(params);
        hit.put("tid", trackingId);
        if (screenName != null) {
            hit.put("cd", screenName);
        }
        GoogleAnalytics.record(hit);
    }
}
