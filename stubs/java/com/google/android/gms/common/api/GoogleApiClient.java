/*
 * Stand-in for Google Play services' api.GoogleApiClient (not served here in a version that works
 * with the support library): a client for the services it was built with. Connecting always
 * succeeds here; it is asynchronous like the real one: connect() posts to the main thread, which
 * then marks the client connected. With enableAutoManage, build() starts connecting. (The app
 * gives no ConnectionCallbacks to the builder, and nothing fails, so no listener is called.)
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {

    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    private final Context mContext;
    private final Map<Api<?>, Object> mApis;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mConnecting;
    private boolean mConnected;

    private final Runnable mFinishConnecting = new Runnable() {
        @Override
        public void run() {
            mConnecting = false;
            mConnected = true;
        }
    };

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mApis = new HashMap<>(builder.mApis);
    }

    public Context getContext() {
        return mContext;
    }

    /** The options the client was given for api (null when it has none). */
    public <O> O getApiOptions(Api<O> api) {
        @SuppressWarnings("unchecked")
        O options = (O) mApis.get(api);
        return options;
    }

    public void connect() {
        if (mConnected || mConnecting) {
            return;
        }
        mConnecting = true;
        mHandler.post(mFinishConnecting);
    }

    public void disconnect() {
        mHandler.removeCallbacks(mFinishConnecting);
        mConnecting = false;
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public static final class Builder {

        private final Context mContext;
        private final Map<Api<?>, Object> mApis = new HashMap<>();
        private boolean mAutoManage;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addApi(Api<?> api) {
            mApis.put(api, null);
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            mApis.put(api, options);
            return this;
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            mAutoManage = true;
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(this);
            if (mAutoManage) {
                client.connect();
            }
            return client;
        }
    }
}
