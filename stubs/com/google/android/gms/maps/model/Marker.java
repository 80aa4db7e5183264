// Stand-in for Google Play services maps: Marker, a point drawn on the map. Equality is identity (markers are
// map keys). Written from this project's calls.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> onMap;
    private LatLng position;
    private final BitmapDescriptor icon;
    private String title;
    private final String snippet;
    private float anchorU;
    private float anchorV;
    private boolean visible;

    /** Made by GoogleMap.addMarker, which puts it in onMap; remove() takes it out. */
    public Marker(MarkerOptions options, List<Marker> onMap) {
        // The options' draggable flag is dropped, which Play services keeps on the marker.
        this.onMap = onMap;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
        this.snippet = options.snippet;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.visible = options.visible;
    }

    public void remove() {
        onMap.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
