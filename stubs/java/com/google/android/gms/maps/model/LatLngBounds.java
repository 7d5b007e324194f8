/*
 * Stand-in for Google Play services' maps.model.LatLngBounds (see LatLng). The app only declares
 * a field of this type and never makes or reads one, so it needs no members.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {
}
