// Stand-in for Google Play services maps: VisibleRegion, the area the map's view shows. Written from this
// project's calls (only the bounds are read).
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
