/*
 * Tests the geometry code with B, a Being that records what the simulator does to it, and square,
 * a one-ring land Polygon. They cover simulate and GrowthSimulator moves, projections and tile
 * indexes, point-in-polygon edge cases, HexToBits, the game clock and Matrix4.
 */
package com.zenbenix.tzcloud1.geom;

import static org.junit.Assert.*;

import java.util.*;
import org.junit.Test;

public class GeomTest {

	static final String SEQ = "b6e1f0a2c4d85937e1a0b2c3d4e5f60718293a4b5c6d7e8f9a0b1c2d3e4f5a6b";

	static class B extends Being {
		/**
		 * end is what getResources returns and may be null; energy counts advanceStartTime calls
		 * and prunes counts pruneHistory calls.
		 */
		Coordinate pos, target; long start; Long end = 1000L; int index = 0, energy, prunes;
		List<Coordinate> hist = new ArrayList<>();
		public <T extends Being> T findFollowee(Map<Long, Being> r, Map<Long, T> m) { return null; }
		public Long getId() { return 1L; }
		public Coordinate getPosition() { return pos; }
		public Coordinate getTarget() { return target; }
		public Long getStartTime() { return start; }
		public int getLifeDeficit() { return 0; }
		public Long getFolloweeId() { return null; }
		public String getSequence() { return SEQ; }
		public Integer getRegionIndex() { return index; }
		public Long getBirthTime() { return MapMath.currentScaledDate().getTime(); }
		public void setRegionIndex(int count) { index = count; }
		public boolean isFemale() { return false; }
		public void save() {}
		public void advanceStartTime(double e) { energy++; }
		public void setFolloweeId(Long p) {}
		public List<Coordinate> getPositions() { return hist; }
		public void addPosition(Coordinate p) { hist.add(p); }
		public void moveTo(Coordinate t) { recordPosition(t); pos = t; }
		public void setResources(long s) { end = s; }
		public void pruneHistory() { prunes++; }
		public Long getResources() { return end; }
		public void setDeathTime(Long e) {}
		public boolean isAlive() { return true; }
	}

	// land: one square ring, lon/lat from x0,y0 to x1,y1; (lon, lat) pairs
	static Polygon square(float x0, float y0, float x1, float y1) {
		// Five (lon, lat) pairs follow the three leading values, with the last pair repeating the
		// first to close the ring.
		return new Polygon(new float[] { 1, 1, 5, x0, y0, x1, y0, x1, y1, x0, y1, x0, y0 }, new int[] { 1, 0 });
	}

	static final Polygon LAKES = square(50, 50, 51, 51);

	static B being(double lat, double lon, double yearsAlive) {
		B b = new B();
		b.pos = new LatLonPoint(lat, lon);
		// The start lies yearsAlive years of 3.1536E10 ms each before the current scaled time.
		b.start = MapMath.currentScaledDate().getTime() - (long) (yearsAlive * 3.1536E10);
		return b;
	}

	@Test
	public void simulateMovesTheBeingToItsTarget() {
		B b = being(0, 0, 1);
		b.target = new LatLonPoint(0.1, 0);
		b.simulate(square(-1, -1, 1, 1), LAKES, new Stack<Long>(), new HashMap<Long, Being>(),
				new HashMap<Long, B>(), new ArrayList<B>());
		assertEquals(0.0, MapMath.distanceMiles(b.pos, b.target), 1e-3);
	}

	@Test
	public void simulateABeingWhoseEndTimeWasNeverSet() {
		B b = being(0, 0, 1);
		b.end = null;
		Stack<Long> stack = new Stack<Long>();
		b.simulate(square(-1, -1, 1, 1), LAKES, stack, new HashMap<Long, Being>(), new HashMap<Long, B>(),
				new ArrayList<B>());
		assertTrue(stack.isEmpty());
	}

	@Test
	public void finalLegIsTakenWhenTimeSuffices() {
		B b = being(0, 0, 0);
		double years = 0.04054054054054054 * 1.5 / b.getSpeed();
		// The start is moved back by the larger of 0.003 and twice years, counted in the same year
		// length that being uses.
		b.start -= (long) (Math.max(0.003, 2 * years) * 3.1536E10);
		Coordinate z = MapMath.destinationPoint(b.pos, 0, 1.5);
		new GrowthSimulator<B>(b, square(-1, -1, 1, 1), LAKES).allocate(z);
		assertSame(z, b.pos);
	}

	@Test
	public void jumpOnTheLastHeadingIsChargedOnce() {
		B b = being(0, 0, 0.0029);
		Coordinate c = MapMath.destinationPoint(b.pos, -7 * 46.79578837904589, 2.0);
		// Y and X swap because square takes (lon, lat) pairs; the land is a square 0.006 wide
		// around c.
		float x = (float) c.getY(), y = (float) c.getX();
		new GrowthSimulator<B>(b, square(x - .003f, y - .003f, x + .003f, y + .003f), LAKES)
				.allocate(new LatLonPoint(0.1, 0));
		assertEquals(1, b.energy);
	}

	@Test
	public void straightPathNorthIsNoTurn() {
		B b = being(0, 0.0001, 0);
		// Ten points at lon 0 running from lat -0.1 up to -0.01, then a move to 0.01, make one
		// straight line north, so no prune is expected.
		for (int i = 10; i > 0; i--) b.hist.add(new LatLonPoint(-0.01 * i, 0));
		b.moveTo(new LatLonPoint(0.01, 0));
		assertEquals(0, b.prunes);
	}

	@Test
	public void tilesAndProjections() {
		// lonToX(90) = (90 + 180) / 360 = 0.75. At zoom 2, with 4 tiles a row, index 7 = 1 times 4
		// plus 3 is tile x 3, y 1. Lon 180 at zoom 6 must land in the last tile, 63.
		assertEquals(0.75, MapMath.lonToX(90), 1e-12);
		assertEquals(0.5, MapMath.latToY(0), 1e-12);
		assertEquals(new TileIndex(1, 1, 1), MapMath.latLonToTile(new LatLonPoint(0, 0), 1));
		assertEquals(new TileIndex(3, 1, 2), MapMath.toTileIndex(7L, 2));
		assertEquals(7L, MapMath.toLinearIndex(3, 1, 2));
		assertEquals(new TileIndex(63, 63, 6), MapMath.latLonToTile(new LatLonPoint(-89, 180), 6));
	}

	@Test
	public void polygonContainment() {
		Polygon p = square(0, 0, 2, 2);
		assertTrue(p.containsPoint(1, 1, 0));
		assertFalse(p.containsPoint(3, 1, 0));
	}

	@Test
	public void pointLevelWithAVertexIsInside() {
		Polygon diamond = new Polygon(new float[] { 1, 1, 5, 1, 0, 2, 1, 1, 2, 0, 1, 1, 0 }, new int[] { 1, 0 });
		// The diamond's corners are (1,0), (2,1), (1,2) and (0,1); the point (0.5, 1) is level
		// with two of them and must count as inside.
		assertTrue(diamond.containsPoint(0.5f, 1, 0));
	}

	@Test
	public void pointAboveTheLowEndOfALeftLeaningEdgeIsOutside() {
		Polygon triangle = new Polygon(new float[] { 1, 1, 4, 0, 0, 2, 0, 0, 2, 0, 0 }, null);
		// The corners are (0,0), (2,0) and (0,2); the point (2,1) sits straight above the corner
		// (2,0) where the slanted edge starts, and must count as outside.
		assertFalse(triangle.containsPoint(2, 1, 0));
	}

	@Test
	public void hexToBits() {
		// Each hex digit gives four bits, highest first: A is 1010 and 3 is 0011.
		assertEquals(Arrays.asList(true, false, true, false, false, false, true, true), new HexToBits("A3").getBits());
	}

	@Test
	public void gameClockIgnoresTheDeviceLocale() {
		Locale old = Locale.getDefault();
		// The default locale is restored in finally, so the changed locale does not reach other
		// tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertTrue(MapMath.currentScaledDate().getTime() < 0);
		} finally {
			Locale.setDefault(old);
		}
	}

	@Test
	public void rotateAboutZeroAxisLeavesMatrix() {
		float[] m = new float[16];
		Matrix4.setIdentity(m);
		Matrix4.rotate(m, 90, 0, 0, 0);
		assertEquals(1f, m[0], 0f);
	}
}
