package com.zenbenix.tzcloud1.geom;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Coordinates are read with latitude in X and longitude in Y throughout.
 */
public class MapMath<ZalreVioType extends Being> {

	/**
	 * Holds 2^0 through 2^21, so any exponent passed to powerOfTwo, including zoom, must be in
	 * 0..21.
	 */
	private static final long[] POWERS_OF_TWO = new long[] { 1, 2, 4, 8, 16,
			32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384, 32768, 65536,
			131072, 262144, 524288, 1048576, 2097152 };

	/**
	 * Maps longitude -180..180 onto 0..1. For example, 90 gives 0.75.
	 */
	public static double lonToX(double lon) {
		double lambda0 = 0;
		double Rlon = (lon * (Math.PI / 180.0) - lambda0) / (2 * Math.PI);

		return 0.5 + Rlon;
	}

	/**
	 * Converts to Mercator y and rescales so that PI maps to 0 (top) and -PI maps to 1. The
	 * equator gives 0.5, and latitudes beyond about ±85.05 fall outside 0..1.
	 */
	public static double latToY(double lat) {
		double phi1 = (lat * (Math.PI / 180.0)) / 2 + Math.PI / 4;

		double y1 = Math.log(Math.tan(phi1));
		return interpolate(-Math.PI, 1, Math.PI, 0, y1);
	}

	/**
	 * Values at or above 1 are set to just below 1, and nothing clamps below 0. For example, lat 0, lon 0 at
	 * zoom 1 gives x = y = 0.5, which is tile (1, 1).
	 */
	public static TileIndex latLonToTile(Coordinate p, int zoom) {
		double y = latToY(p.getX());
		double x = lonToX(p.getY());
		if (y >= 1) {
			y = Math.nextDown(1.0);
		}
		if (x >= 1) {
			x = Math.nextDown(1.0);
		}

		return new TileIndex((int) Math.floor(x * MapMath.powerOfTwo(zoom)),
				(int) Math.floor(y * MapMath.powerOfTwo(zoom)), zoom);
	}

	/**
	 * Maps x linearly from [x1, x2] onto [y1, y2]. Values outside the range extrapolate, and x1 ==
	 * x2 divides by zero.
	 */
	public static double interpolate(double x1, double y1, double x2,
			double y2, double x) {
		return (y2 - y1) / (x2 - x1) * (x - x1) + y1;
	}

	/**
	 * This is the inverse of toLinearIndex. For example, index 7 at zoom 2 gives x 3, y 1.
	 */
	public static TileIndex toTileIndex(Long index, int zoom) {
		return new TileIndex(remainderAtZoom(index, zoom),
				quotientAtZoom(index, zoom), zoom);
	}

	public static int remainderAtZoom(Long index, int zoom) {
		return (int) (index % powerOfTwo(zoom));
	}

	public static int quotientAtZoom(Long index, int zoom) {
		return (int) (index / powerOfTwo(zoom));
	}

	/**
	 * Linear index = y * 2^zoom + x. For example, (3, 1) at zoom 2 gives 7.
	 */
	public static long toLinearIndex(long x, long y, int zoom) {
		return y * powerOfTwo(zoom) + x;
	}

	public static long powerOfTwo(int x) {
		return POWERS_OF_TWO[x];
	}

	public static long encodeTileIndex(TileIndex index) {
		return toLinearIndex(index.x, index.y, index.zoom);
	}

	/**
	 * Divides by width itself, not by 2^zoom.
	 */
	public static int remainder(Long index, int width) {
		return (int) (index % width);
	}

	public static int quotient(Long index, int width) {
		return (int) (index / width);
	}

	/**
	 * Requires currentZoom >= futureZoom. The long division already truncates, so the floor has no
	 * further effect. For example, n = 13 from zoom 5 to 3 gives 13 / 4 = 3.
	 */
	public static int floorDivByZoomDelta(int n, int currentZoom, int futureZoom) {
		return (int) (Math.floor(n / powerOfTwo(currentZoom - futureZoom)));
	}

	/**
	 * Returns a string <code>s</code> word wrapped, so that it doesn't exceed
	 * <code>maxCol</code> characters wide in any line. Prefers line breaks at
	 * spaces, only breaking longer words when necessary extra content will be
	 * in subsequent lines.
	 */
	public static String wordWrap(String s, int maxCol) {
		if (s.length() > maxCol) {
			String result = "";
			int start = 0;
			int end = maxCol;
			boolean done = false;
			while (!done) {
				while (s.charAt(end) != ' ' && end > start) {
					end--;
				}
				if (end == start) {
					end = start + maxCol;
				}
				result += s.substring(start, end).trim() + "\n";
				start = end;
				end = start + maxCol;
				if (end >= s.length()) {
					s = result + s.substring(start).trim();
					done = true;
				}
			}
			return s;
		} else {
			return s;
		}
	}

	// need double precision at the millisecond epoch level
	public static double yearsBetween(Date end, Date start) {
		// Uses 365-day years with leap days ignored. The difference is kept as a double so the
		// fractional part survives.
		double milliseconds = end.getTime() - start.getTime();
		double seconds = (milliseconds) / (1000);
		double minutes = seconds / (60);
		double hours = minutes / (60);
		double days = hours / (24);

		return days / (365);
	}

	/**
	 * Compares birth time with the scaled current date, so getBirthTime must be on the same scaled
	 * clock. Each step truncates.
	 */
	public static <T extends Being> int ageInYears(T b) {
		Date now = toScaledDate(new Date());
		long milliseconds = now.getTime() - b.getBirthTime();
		long seconds = (milliseconds) / (1000);
		long minutes = seconds / (60);
		long hours = minutes / (60);
		long days = hours / (24);

		return (int) (days / (365));
	}

	/**
	 * Each real millisecond after the first reference date becomes 13687.5 scaled milliseconds
	 * counted from the second reference date. One real day becomes 13687.5 scaled days, which is
	 * 37.5 years of 365 days.
	 */
	public static Date toScaledDate(Date d) {
		Date zeroDate = parseDate("0002014.11.25.AD.-0000");
		double offset = d.getTime() - zeroDate.getTime();
		double newOffset = offset * 13687.5;
		Date newZeroDate = parseDate("1000000.01.01.BC.-0000");

		return new Date((long) newOffset + newZeroDate.getTime());
	}

	public static Date currentScaledDate() {
		return toScaledDate(new Date());
	}

	/**
	 * A parse failure is printed and the current time is returned instead.
	 */
	public static Date parseDate(String date) {
		DateFormat formatter = new SimpleDateFormat("yyyyyyy.MM.dd.G.Z", java.util.Locale.US);
		Date result = new Date();
		try {
			result = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Uses the spherical law of cosines with an Earth radius of 3959 miles.
	 */
	public static double distanceMiles(Coordinate from, Coordinate to) {
		double R = 3959; // miles
		double lat1 = from.getX();
		double lat2 = to.getX();
		double lon1 = from.getY();
		double lon2 = to.getY();
		double dLon = lon2 - lon1;

		// Identical points return early because rounding could push a slightly above 1, where acos
		// gives NaN.
		if (lat1 == lat2 && lon1 == lon2) {
			return 0;
		}
		double a = Math.sin((Math.PI / 180) * lat1)
				* Math.sin((Math.PI / 180) * lat2)
				+ Math.cos((Math.PI / 180) * lat1)
				* Math.cos((Math.PI / 180) * lat2)
				* Math.cos(((Math.PI / 180) * dLon));
		return R * Math.acos(a);
	}

	/**
	 * Equirectangular approximation, which is close for short distances and drifts with range and
	 * latitude.
	 */
	public static double approxDistanceMiles(Coordinate from, Coordinate to) {
		double R = 3959; // miles
		double lat1 = from.getX() * (Math.PI / 180);
		double lat2 = to.getX() * (Math.PI / 180);
		double lon1 = from.getY() * (Math.PI / 180);
		double lon2 = to.getY() * (Math.PI / 180);
		double x = (lon2 - lon1) * Math.cos((lat1 + lat2) / 2);
		double y = (lat2 - lat1);
		return R * Math.sqrt(x * x + y * y);
	}

	/**
	 * Initial great-circle bearing from start to end in degrees, within -180..180, where 0 is north
	 * and 90 is east.
	 */
	public static double bearingDegrees(Coordinate start, Coordinate end) {
		double lat1 = start.getX();
		double lat2 = end.getX();
		double lon1 = start.getY();
		double lon2 = end.getY();
		double dLon = (lon2 - lon1) * (Math.PI / 180);
		double rLat1 = lat1 * (Math.PI / 180);
		double rLat2 = lat2 * (Math.PI / 180);
		double y = Math.sin(dLon) * Math.cos(rLat2);
		double x = Math.cos(rLat1) * Math.sin(rLat2)
				- Math.sin(rLat1) * Math.cos(rLat2) * Math.cos(dLon);
		double bRad = Math.atan2(y, x);
		return bRad * (180 / Math.PI);
	}

	/**
	 * Returns the point reached from start after moving miles along the given bearing on the same
	 * sphere. The longitude is not wrapped into -180..180.
	 */
	public static Coordinate destinationPoint(Coordinate start, double degrees,
			double miles) {
		double R = 3959;
		double brng = Math.PI / 180 * degrees;
		double lon1Rad = start.getY() * (Math.PI / 180);
		double lat1Rad = start.getX() * (Math.PI / 180);
		double d = miles / R;
		double lat2Rad = Math.asin(Math.sin(lat1Rad) * Math.cos(d)
				+ Math.cos(lat1Rad) * Math.sin(d) * Math.cos(brng));
		double lon2Rad = lon1Rad
				+ Math.atan2(Math.sin(brng) * Math.sin(d) * Math.cos(lat1Rad),
						Math.cos(d) - Math.sin(lat1Rad) * Math.sin(lat2Rad));

		double lat2 = lat2Rad * (180 / Math.PI);
		double lon2 = lon2Rad * (180 / Math.PI);

		Coordinate result = new LatLonPoint();
		result.setX(lat2);
		result.setY(lon2);
		return result;
	}

    /**
     * 
     * Locates the polygon containing coord
     * @param coord lat lon representing a location
     * @param bestGuess prefer the return of a polygon favoring this index. -1 means don't bias the result. 
     * @param regions
     * @param excludeList withholds inclusion on a match if the coordinate exists in a polygon in this list
     * 
     * @return <code>-1</code> if not found or an index into the linked polygon
     */
	public static int findContainingPolygon(Coordinate coord, Integer bestGuess, Polygon regions, Polygon excludeList) {

        int result = -1;

		double lon = coord.getY();
		double lat = coord.getX();
		
        int numPolygons = regions.getPolygonCount();
        // bestGuess is tested first so repeat lookups in the same region need one containment
        // test. It must not be null, because the comparison unboxes it. Polygon takes (lon, lat)
        // as floats.
        if (bestGuess > -1 && regions.containsPoint((float)lon, (float)lat, bestGuess)) {
        	result = bestGuess;
        } else {
        	for (int pNum = 0; pNum < numPolygons; pNum++) {
        		if (regions.containsPoint((float)lon, (float)lat, pNum)) {
        			result = pNum;
        			break;
        		}
        	}
        }
        
		// reduce the scope of the region by checking the excludeList
		if (result >= 0) {
			int[] holeIndices = regions.getHoleIndices();
			int start = regions.getHoleListStart(result);
			int holeCount = holeIndices[start];
			for (int i = 1; i <= holeCount; i++) {
				int excludeIndex = start + i;
				if (excludeList.containsPoint((float)lon, (float)lat, holeIndices[excludeIndex])) {
					result = -1;
					break;
				}
			}
		}
		
		return result;
	}

	/**
	 * Tries up to 101 random points, one first and then 100 retries, at a uniform bearing and a
	 * distance between nearestMiles and farthestMiles. target always receives the last sample,
	 * even when -1 is returned.
	 */
	public static int randomPointInPolygon(Coordinate center, Coordinate target, int targetRegionIndex, double nearestMiles, double farthestMiles, 
			Polygon regions, Polygon excludeList, Random rnd) {
		
		// initial navigation
		double bearing = rnd.nextDouble() * 360;
		double distance = interpolate(0, nearestMiles, 1, farthestMiles, rnd.nextDouble() );
		Coordinate p = destinationPoint(center, bearing, distance);
		float lon = (float)(p.getY() + 0);
		float lat = (float)(p.getX() + 0);
		int hitRegionIndex = findContainingPolygon(new LatLonPoint(lat, lon), targetRegionIndex, regions, excludeList);
		// retry with a new random point, at most 100 times
		for(int i = 0; hitRegionIndex == -1 && i < 100; i++){
			 bearing = rnd.nextDouble() * 360;
			 distance = interpolate(0, nearestMiles, 1, farthestMiles, rnd.nextDouble() );
			Coordinate c = destinationPoint(center, bearing, distance);
			 lon = (float)(c.getY() + 0);
			 lat = (float)(c.getX() + 0);
			 hitRegionIndex = findContainingPolygon(new LatLonPoint(lat, lon), targetRegionIndex, regions, excludeList);
		}
		target.setLocation(lat, lon);
		return hitRegionIndex;
	}

	/**
	 * The layout is [polygonCount, n0, n0 entries, n1, n1 entries, ...], with each start pointing at
	 * its count. For example, {2, 3, a, b, c, 4, ...} gives [1, 5]. The result always contains 1,
	 * even when polygonCount is 0.
	 */
	public static List<Integer> holeListStarts(int[] holeIndices) {
		List<Integer> listStarts = new ArrayList<Integer>();
		int polygonCount = holeIndices[0];
		listStarts.add(1);
		int currentStartPos = 1;
		for (int i = 1; i < polygonCount; i++) {
			// one for the polygonCount, +1 for current start pos, + holeCount
			int holeCount = holeIndices[currentStartPos];
			currentStartPos = currentStartPos + 1 + holeCount;
			listStarts.add(currentStartPos);
		}
		return listStarts;
	}
	

	/**
	 * Tests whether a ray from the point toward +x crosses the segment, for even-odd containment
	 * counting.
	 */
	public static boolean crossesEdge(float pointX, float pointY, float edgeStartX, float edgeStartY,
			float edgeEndX, float edgeEndY) {
		boolean result = false;
		// make the last point always the one with largest y
		if (!(edgeStartY < edgeEndY)) {
			float tmp = edgeStartY;
			edgeStartY = edgeEndY;
			edgeEndY = tmp;
			tmp = edgeStartX;
			edgeStartX = edgeEndX;
			edgeEndX = tmp;

		}

		// move point by epsilon if the point cross vertices to avoid
		// double-counting
		if (pointY == edgeStartY || pointY == edgeEndY) {
			pointY = Math.nextUp(pointY);
		}

		// ray wouldn't intersect with line
		if (pointY < edgeStartY || pointY > edgeEndY
				|| pointX > Math.max(edgeStartX, edgeEndX)) {
			result = false;
		} else if (pointX < Math.min(edgeStartX, edgeEndX)) {
			result = true;
		} else {
			// the edge's slope, compared with the slope from its lower end to the point
			float edgeSlope = (edgeStartX != edgeEndX) ? ((edgeEndY - edgeStartY) / (edgeEndX - edgeStartX))
					: Float.POSITIVE_INFINITY;
			float pointSlope = (edgeStartX != pointX) ? ((pointY - edgeStartY) / (pointX - edgeStartX))
					: (edgeEndX < edgeStartX ? Float.NEGATIVE_INFINITY : Float.POSITIVE_INFINITY);
			result = (pointSlope >= edgeSlope);
		}

		return result;
	}

}
