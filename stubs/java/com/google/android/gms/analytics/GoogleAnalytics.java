/*
 * Stand-in for Google Play services' GoogleAnalytics (not usable here: the served analytics
 * brings its own GoogleApiClient, which clashes with the other stand-ins). One instance per
 * process; it hands out trackers that keep what they were sent.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
