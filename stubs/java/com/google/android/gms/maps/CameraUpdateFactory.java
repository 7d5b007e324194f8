/*
 * Stand-in for Google Play services' maps.CameraUpdateFactory (see OnMapReadyCallback): makes
 * camera moves. newLatLng (keeps the zoom) is not called by the app; a run can pan the map with
 * it through GoogleMap.moveCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, Float.NaN);
    }
}
