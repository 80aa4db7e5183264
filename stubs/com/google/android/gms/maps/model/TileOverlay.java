// Stand-in for Google Play services maps: TileOverlay, a layer of tiles from a TileProvider. Written from
// this project's calls. The stand-in map draws no tiles: it keeps no tile cache and never calls getTile.
package com.google.android.gms.maps.model;

public final class TileOverlay {
    private final TileOverlayOptions options;
    private boolean visible = true;

    /** Made by GoogleMap.addTileOverlay. */
    public TileOverlay(TileOverlayOptions options) {
        this.options = options;
    }

    /** Nothing is cached: no tile has been fetched. */
    public void clearTileCache() {
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
