package com.zenbenix.tzcloud1.zenbenix_android;

import com.google.android.gms.maps.model.LatLng;
import app.api.model.ClanSummary;
import app.api.model.GeoPoint;
import app.api.model.TileData;
import app.userdb.model.Location;
import com.zenbenix.tzcloud1.geom.MapMath;
import com.zenbenix.tzcloud1.geom.TileIndex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorldImageParser {
    
    /**
     * Finds the central angle between two locations (haversine formula).
     * @return Angle between parameter locations in radians.
     */
    public static double haversineAngle(Location loc1, Location loc2) {
        final double Pi = Math.PI;
        // floatValue narrows each coordinate to float before conversion, so the result carries
        // float precision.
        double lat1 = Pi * loc1.getLatitude().floatValue() / 180;
        double long1 = Pi * loc1.getLongitude().floatValue() / 180;
        double lat2 = Pi * loc2.getLatitude().floatValue() / 180;
        double long2 = Pi * loc2.getLongitude().floatValue() / 180;
        // Haversine: 2·asin(sqrt(sin²(Δlat/2) + cos lat1·cos lat2·sin²(Δlon/2))); multiply by a
        // radius for distance.
        double angle = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((lat1 - lat2) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(
                Math.sin((long1 - long2) / 2), 2)));
        return angle;
    }


    
    /**
     * Flat projection distance between two coordinates in miles. Less expensive than the haversine method.
     */
    public static double distance(LatLng loc1, LatLng loc2){
        // Radius here is 3959 miles, while MatingUtil.isNeighbor scales haversineAngle by 3950.
        final double meanRadius = 3959;
        double lat1 = loc1.latitude * (Math.PI / 180);
        double lat2 = loc2.latitude * (Math.PI / 180);
        double long1 = loc1.longitude * (Math.PI / 180);
        double long2 = loc2.longitude * (Math.PI / 180);
        double epsilon = long2 - long1;
        
        // The longitude difference shrinks by the cosine of the mean latitude; this stays close to
        // haversine only over short distances.
        epsilon = epsilon * Math.cos(0.5 * (lat1 + lat2));
        double zeta = lat2 - lat1;
        
        return meanRadius * Math.sqrt(epsilon*epsilon + zeta*zeta);
        
    }
    
    /**
     * Converts Location entities to LatLng (used by Google mapping API).
     */
    public static List<LatLng> toLatLngs(List<Location> locations) {
        // A null list throws; a null element becomes a null entry.
        List<LatLng> latlngs = new ArrayList<LatLng>(locations.size());
        for (Location location : locations) {
            latlngs.add(toLatLng(location));
        }
        return latlngs;
    }
    
    /**
     * Conversion of Location to LatLng format.
     */
    public static LatLng toLatLng(Location location){
        LatLng pt = null;
        
        // Returns null for a null location.
        if(location != null){
            pt = new LatLng(location.getLatitude().floatValue(), location.getLongitude().floatValue());
        }
        
        return pt;
    }
    
    public static LatLng toLatLng(GeoPoint geoPt){
    	LatLng pt = null;
    	
    	if(geoPt != null){
            pt = new LatLng(geoPt.getLatitude().floatValue(), geoPt.getLongitude().floatValue());
    	}
    	
    	return pt;
    }
    
    public static List<GeoPoint> toGeoPoints(List<app.userdb.model.Location> locations){
    	// A null list gives null, not an empty list.
    	List<GeoPoint> pts = null;
    	if(locations != null){
    		pts = new ArrayList<GeoPoint>(locations.size());
    		for(app.userdb.model.Location location: locations){
    			GeoPoint pt = new GeoPoint();
    			pt.setLatitude(location.getLatitude());
    			pt.setLongitude(location.getLongitude());
    			pts.add(pt);
    		}
    	}
    	return pts;
    }
    
    /**
     * Converts a LatLng coordinate to int[2] X,Y tile format.
     */
    public static int[] latLngToTileXY(LatLng latlng, int zoom) {
        double y = MapMath.latToY(latlng.latitude);
        double x = MapMath.lonToX(latlng.longitude); 
        //map works in [0, 1) unit range
        if(y >= 1){
        	y = Math.nextDown(1.0);
        }
        if(x >= 1){
        	x = Math.nextDown(1.0);
        }

        long numberOfTiles = MapMath.powerOfTwo(zoom);
        // Tile index = floor(fraction × 2^zoom); e.g. x = 0.3 at zoom 2 gives floor(1.2) = 1.
        int xtile = (int)Math.floor( x * numberOfTiles );
        int ytile = (int)Math.floor( y * numberOfTiles );
        return new int[] {xtile, ytile};
    } 

    /** Creates tile index from a LatLng coordinate
     * 
     * @param loc Coordinate
     * @param thisZoom Zoom level
     * @return Tile index containing the coordinate
     */
    public static TileIndex toTileIndex(LatLng loc, int thisZoom) {
        int[] tXY = latLngToTileXY(loc, thisZoom);
        return new TileIndex(tXY[0], tXY[1], thisZoom);
    }
    
    public static LatLng tileToLatLng(double x, double y, int zoom) {
    	// Inverse of the tile mapping; fractional x, y give points inside a tile. E.g. (0, 0) at
    	// zoom 0 is about lat 85.05, lon -180.
    	double n = Math.pow(2, zoom);
    	double xc = MapMath.interpolate(0, -Math.PI, 1, Math.PI, x/n);
    	double yn = MapMath.interpolate(0, Math.PI, 1, -Math.PI, y/n);
    	// Mercator y to latitude: lat = 2·atan(e^y) − π/2.
    	double yc = Math.atan( Math.exp(yn) ) * 2.0 - Math.PI/2.;
    
    	double lat = yc * 180. / Math.PI;
    	double longit = 180. * xc / Math.PI;
    	
    	return new LatLng(lat, longit);
    }

    
    public static List<LatLng> tileCorners(int x, int y, int zoom) {
    	 
    	    // Tile y grows southward, so (x, y+1) is the south-west corner and (x+1, y) the
    	    // north-east; the list is [south-west, north-east].
    	    LatLng min = tileToLatLng(x,y+1, zoom);
    	    LatLng max = tileToLatLng(x+1,y, zoom);
    	 
    	    return Arrays.asList(min, max);
    	}
    
    /**
     * Converts Location object (real-world lat/longit) to tile (x, y) integer indices.
     */
    public static TileIndex locationToTile(Location location, int zoom) {
        // Same mapping as latLngToTileXY, but Location coordinates are read as floats.
        double y = MapMath.latToY(location.getLatitude().floatValue());
        double x = MapMath.lonToX(location.getLongitude().floatValue()); 
        //map works in [0, 1) unit range
        if(y >= 1){
        	y = Math.nextDown(1.0);
        }
        if(x >= 1){
        	x = Math.nextDown(1.0);
        }
        long numberOfTiles = MapMath.powerOfTwo(zoom);
        int ytile = (int)Math.floor( y * numberOfTiles );
        int xtile = (int)Math.floor( x * numberOfTiles );
        return new TileIndex(xtile, ytile, zoom);
    }
    
    /**
     * Extracts id->hue data from tile data
     */
    public static Map<Long, Long> colorsByBeingId(TileData tileData) {
    	// Null tile data or null summaries give an empty map.
    	Map<Long, Long> map = new HashMap<Long, Long>();
    	
    	if(tileData != null && tileData.getZalreVioMinis() != null){
    		for(ClanSummary summary : tileData.getZalreVioMinis()){
    			Long id = summary.getId();
    			Long color = summary.getColor();
    			if(id != null && color != null){
    				// Keys are absolute ids; entries with a null id or color are skipped, and a
    				// later summary with the same absolute id overwrites an earlier one.
    				map.put(Math.abs(id), color);
    			}
    		}
    	}
    	
    	return map;
    }

    /**
     * Extracts id->followee id data from tile data, for TileDotManager.addFollowees
     */
    public static Map<Long, Long> parse(TileData tileData) {
    	Map<Long, Long> map = new HashMap<Long, Long>();
    	if(tileData != null && tileData.getZalreVioMinis() != null){
    		for(ClanSummary summary : tileData.getZalreVioMinis()){
    			if(summary.getId() != null && summary.getFollowing() != null){
    				map.put(Math.abs(summary.getId()), summary.getFollowing());
    			}
    		}
    	}
    	return map;
    }

}
