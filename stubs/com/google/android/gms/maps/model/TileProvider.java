// Stand-in for Google Play services maps: TileProvider, the source of a TileOverlay's tiles. Written from
// this project's calls. The stand-in map's TileOverlay calls getTile on its tile thread.
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile getTile(int x, int y, int zoom);
}
