package com.syvador.android;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.syvador.android.helper.Constants;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Application object holding the one RestAdapter every screen creates its SyvaDorAPI from, and the
 * analytics tracker. The manifest must name this class, because callers cast getApplication().
 */
public class SyvaDorApplication extends Application {

    private static final String TRACKING_ID = "UA-00000000-1";

    public RestAdapter restAdapter;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(Constants.BASE_URL)
                .setConverter(new GsonConverter(new Gson()))
                .build();
    }

    /**
     * Creates the tracker on the first call and returns the same one afterwards.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
