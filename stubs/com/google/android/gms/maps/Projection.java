// Stand-in for Google Play services maps: Projection, between map points and screen pixels of the map's view.
// Written from this project's calls. Web Mercator at the camera's zoom (256 dp world at zoom 0), the camera
// target at the centre of the padded view; tilt and bearing are not drawn. toScreenLocation and
// fromScreenLocation are inverses. A Projection is a snapshot of the camera and view when it was made.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final double worldSize;
    private final double targetX;
    private final double targetY;
    private final double centreX;
    private final double centreY;
    private final int width;
    private final int height;

    Projection(LatLng target, float zoom, float density, int width, int height,
               int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.worldSize = 256.0 * density * Math.pow(2.0, zoom);
        this.targetX = worldX(target.longitude);
        this.targetY = worldY(target.latitude);
        this.centreX = paddingLeft + (width - paddingLeft - paddingRight) / 2.0;
        this.centreY = paddingTop + (height - paddingTop - paddingBottom) / 2.0;
        this.width = width;
        this.height = height;
    }

    private double worldX(double longitude) {
        return (longitude + 180.0) / 360.0 * worldSize;
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    public Point toScreenLocation(LatLng location) {
        double dx = worldX(location.longitude) - targetX;
        // the copy of the world nearest the target
        dx -= Math.floor(dx / worldSize + 0.5) * worldSize;
        double dy = worldY(location.latitude) - targetY;
        return new Point((int) Math.round(centreX + dx), (int) Math.round(centreY + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = targetX + point.x - centreX;
        double y = targetY + point.y - centreY;
        double longitude = x / worldSize * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
        return new LatLng(latitude, longitude);
    }

    /** The whole view, padding included. */
    public VisibleRegion getVisibleRegion() {
        LatLng topLeft = fromScreenLocation(new Point(0, 0));
        LatLng bottomRight = fromScreenLocation(new Point(width, height));
        return new VisibleRegion(new LatLngBounds(new LatLng(bottomRight.latitude, topLeft.longitude),
                new LatLng(topLeft.latitude, bottomRight.longitude)));
    }
}
