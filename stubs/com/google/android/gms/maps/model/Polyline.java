// Stand-in for Google Play services maps: Polyline, a line of points drawn on the map. Written from this
// project's calls.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<Polyline> onMap;
    private List<LatLng> points;
    private final float width;
    private final int color;
    private boolean visible = true;

    /** Made by GoogleMap.addPolyline, which puts it in onMap; remove() takes it out. */
    public Polyline(PolylineOptions options, List<Polyline> onMap) {
        this.onMap = onMap;
        this.points = new ArrayList<>(options.points);
        this.width = options.width;
        this.color = options.color;
    }

    public void remove() {
        onMap.remove(this);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
