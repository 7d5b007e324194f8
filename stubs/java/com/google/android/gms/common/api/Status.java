/*
 * Stand-in for Google Play services' api.Status (not served here in a version that works with
 * the support library): the status code of a result (CommonStatusCodes).
 */
package com.google.android.gms.common.api;

public final class Status {

    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
