/*
 * Stand-in for Google Play services' LocationServices (play-services-location is not served in a
 * version that works with the support library, and this machine has no location service of its
 * own): the Api to build a GoogleApiClient with, and the fused location entry point.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api<Void> API = new Api<>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
