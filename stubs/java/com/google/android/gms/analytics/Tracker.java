/*
 * Stand-in for Google Play services' analytics Tracker (not usable here, see GoogleAnalytics).
 * It sends nothing anywhere: each hit gets the screen name that was set and is kept as the last
 * hit sent, so a run can read which screen was reported last (getScreenName).
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    static final String SCREEN_NAME = "&cd";
    static final String TRACKING_ID = "&tid";

    private final String mTrackingId;
    private String mScreenName;
    private Map<String, String> mLastHit;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put(TRACKING_ID, mTrackingId);
        if (mScreenName != null && !hit.containsKey(SCREEN_NAME)) {
            hit.put(SCREEN_NAME, mScreenName);
        }
        mLastHit = hit;
    }

    /** The screen name carried by the last hit sent, or null when nothing was sent. */
    public String getScreenName() {
        return mLastHit == null ? null : mLastHit.get(SCREEN_NAME);
    }
}
