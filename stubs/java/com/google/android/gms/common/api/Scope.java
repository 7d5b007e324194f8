/*
 * Stand-in for Google Play services' api.Scope (not served here in a version that works with the
 * support library): an OAuth scope requested through GoogleSignInOptions.
 */
package com.google.android.gms.common.api;

public final class Scope {

    private final String mScopeUri;

    public Scope(String scopeUri) {
        mScopeUri = scopeUri;
    }
}
