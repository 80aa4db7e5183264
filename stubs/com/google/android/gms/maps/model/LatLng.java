// Stand-in for Google Play services maps: LatLng, a point in degrees. Written from this project's calls.
package com.google.android.gms.maps.model;

/**
 * Equality is identity here; Play services compares coordinates.
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    /** Latitude is held to [-90, 90]; longitude is wrapped into [-180, 180). */
    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        double lng = ((longitude + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        this.longitude = lng;
    }
}
