/*
 * Stand-in for Google Play services' Plus (play-services-plus is not served in a version that
 * works with the support library, and there is no Google+ service here): the Api to build a
 * GoogleApiClient with, and the people entry point, which knows the one local account once it is
 * signed in with Google.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public final class Plus {

    public static final Api<Void> API = new Api<>("Plus.API");

    public static final People PeopleApi = new People();

    private Plus() {
    }
}
