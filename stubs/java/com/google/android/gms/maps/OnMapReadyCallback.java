/*
 * Stand-in for Google Play services' maps.OnMapReadyCallback (play-services-maps is only served
 * for AndroidX, which clashes with the support library): answered by
 * SupportMapFragment.getMapAsync.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}
