/*
 * Stand-in for Google Play services' maps.Projection (see OnMapReadyCallback): turns a point of
 * the map's view into a LatLng, by Web Mercator around the camera at the time it was made: the
 * camera target lies at the view's centre, and the world is 256 dp wide at zoom 0, twice that
 * per zoom level.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final CameraPosition mCamera;
    private final int mWidth;
    private final int mHeight;
    private final double mWorldSize;

    Projection(CameraPosition camera, int width, int height, float density) {
        mCamera = camera;
        mWidth = width;
        mHeight = height;
        mWorldSize = 256 * density * Math.pow(2, camera.zoom);
    }

    public LatLng fromScreenLocation(Point point) {
        double centreX = (mCamera.target.longitude + 180) / 360 * mWorldSize;
        double sinLatitude = Math.sin(Math.toRadians(mCamera.target.latitude));
        double centreY = (0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI)) * mWorldSize;

        double x = centreX + (point.x - mWidth / 2.0);
        double y = centreY + (point.y - mHeight / 2.0);

        double longitude = x / mWorldSize * 360 - 180;
        longitude = ((longitude + 180) % 360 + 360) % 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / mWorldSize))));
        return new LatLng(latitude, longitude);
    }
}
