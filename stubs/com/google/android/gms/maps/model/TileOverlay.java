// Stand-in for Google Play services maps: TileOverlay, a layer of tiles from a TileProvider. Written from
// this project's calls. As a map does, it asks its provider, on the map's tile thread (never the main
// thread), for each tile it doesn't hold that covers the map's visible region at the camera's whole zoom:
// when added, after each camera change, after clearTileCache and when made visible again. It keeps the
// tiles it got (what a map would draw; the stand-in map draws nothing).
package com.google.android.gms.maps.model;

import android.os.Handler;

import com.google.android.gms.maps.GoogleMap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TileOverlay {
    private final TileOverlayOptions options;
    private final GoogleMap map;
    private final Handler tileThread;
    private boolean visible = true;
    /** The tiles got from the provider, by "x/y/zoom". */
    private final Map<String, Tile> tiles = new ConcurrentHashMap<String, Tile>();

    /** Made by GoogleMap.addTileOverlay, which hands it the map's tile thread. */
    public TileOverlay(TileOverlayOptions options, GoogleMap map, Handler tileThread) {
        this.options = options;
        this.map = map;
        this.tileThread = tileThread;
    }

    /** Drops the tiles held (on the tile thread, after the asks before it) and asks again. */
    public void clearTileCache() {
        tileThread.post(new Runnable() {
            @Override
            public void run() {
                tiles.clear();
            }
        });
        requestTiles();
    }

    public void setVisible(boolean visible) {
        boolean shown = visible && !this.visible;
        this.visible = visible;
        if (shown)
            requestTiles();
    }

    /** The stand-in map's call: asks for the tiles in view that aren't held, x across the antimeridian. */
    public void requestTiles() {
        if (!visible)
            return;
        int zoom = (int) map.getCameraPosition().zoom;
        int n = 1 << zoom;
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        int west = tileX(bounds.southwest.longitude, n);
        int east = tileX(bounds.northeast.longitude, n);
        if (east < west)
            east += n;
        for (int x = west; x <= Math.min(east, west + n - 1); x++)
            for (int y = tileY(bounds.northeast.latitude, n); y <= tileY(bounds.southwest.latitude, n); y++)
                request(x % n, y, zoom);
    }

    private static int tileX(double longitude, int n) {
        return Math.min(n - 1, (int) Math.floor((longitude + 180.0) / 360.0 * n));
    }

    /** Web Mercator, clipped to the world's rows. */
    private static int tileY(double latitude, int n) {
        double sin = Math.sin(Math.toRadians(latitude));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * n;
        return (int) Math.max(0, Math.min(n - 1, Math.floor(y)));
    }

    /**
     * Asks run one at a time on the single tile thread, whereas Play services may call getTile
     * from several threads at once.
     */
    private void request(final int x, final int y, final int zoom) {
        tileThread.post(new Runnable() {
            @Override
            public void run() {
                String key = x + "/" + y + "/" + zoom;
                if (!tiles.containsKey(key)) {
                    Tile tile = options.tileProvider.getTile(x, y, zoom);
                    if (tile != null)
                        tiles.put(key, tile);
                }
            }
        });
    }
}
