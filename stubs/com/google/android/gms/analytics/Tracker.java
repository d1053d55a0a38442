/* Stand-in for Google's analytics SDK (not rebuilt here): each hit is written to the log, tag "Analytics". */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String _trackingId) {
        trackingId = _trackingId;
    }

    public void setScreenName(String name) {
        screenName = name;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void send(Map<String, String> hit) {
        // Only logs here, whereas the SDK queues the hit and sends it to Google Analytics.
        Log.i("Analytics", trackingId + " " + hit + " screen=" + screenName);
    }
}
