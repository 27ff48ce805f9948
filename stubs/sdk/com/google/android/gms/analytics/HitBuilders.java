/*
 * Stand-in for Google Analytics (play-services-analytics): builders of hit parameter maps.
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        public ScreenViewBuilder() {
        }

        public Map<String, String> build() {
            Map<String, String> hit = new LinkedHashMap<String, String>();
            // Keys here lack the leading ampersand that the library's builders use (&t, &ec and so
            // on).
            hit.put("t", "screenview");
            return hit;
        }
    }

    public static class EventBuilder {

        private final Map<String, String> hit = new LinkedHashMap<String, String>();

        public EventBuilder() {
            hit.put("t", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("el", label);
        }

        public Map<String, String> build() {
            return new LinkedHashMap<String, String>(hit);
        }

        private EventBuilder set(String key, String value) {
            if (value == null) {
                hit.remove(key);
            } else {
                hit.put(key, value);
            }
            return this;
        }
    }
}
