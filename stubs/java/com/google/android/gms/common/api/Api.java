/*
 * Stand-in for Google Play services' api.Api (not served here in a version that works with the
 * support library): names a service a GoogleApiClient is built with (Plus.API,
 * Auth.GOOGLE_SIGN_IN_API, LocationServices.API); O is the type of its options.
 */
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
