/*
 * Stand-in for Google Play services' maps.model.MarkerOptions (see LatLng): what a marker is made
 * with by GoogleMap.addMarker.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng mPosition;
    String mTitle;
    String mSnippet;
    BitmapDescriptor mIcon;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        mSnippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    /** Taken and not kept: the stand-in map draws no markers, and shows an info window centred. */
    public MarkerOptions infoWindowAnchor(float u, float v) {
        return this;
    }
}
