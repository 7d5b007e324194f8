/*
 * Stand-in for Google Play services' maps.CameraUpdate (see OnMapReadyCallback): a camera move
 * made by CameraUpdateFactory: a new target and, unless NaN, a new zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng mTarget;
    final float mZoom;

    CameraUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }
}
