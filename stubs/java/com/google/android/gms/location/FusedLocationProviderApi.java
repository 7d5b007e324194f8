/*
 * Stand-in for Google Play services' FusedLocationProviderApi (see LocationServices): the last
 * location is handed on to android.location.LocationManager's last known location. GPS, then
 * network, then every enabled provider is asked; the newest fix wins, null when none is known.
 * Without the location permission LocationManager's SecurityException comes through.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager locationManager =
                (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        List<String> allProviders = locationManager.getAllProviders();
        List<String> providers = new ArrayList<>();
        if (allProviders.contains(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (allProviders.contains(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        for (String provider : locationManager.getProviders(true)) {
            if (!providers.contains(provider)) {
                providers.add(provider);
            }
        }
        Location newest = null;
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
