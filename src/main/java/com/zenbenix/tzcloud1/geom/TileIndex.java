/*
 * Holds a tile's x, y and zoom as a mutable, serializable value compared on all three fields.
 */
package com.zenbenix.tzcloud1.geom;

import java.io.Serializable;

public class TileIndex implements Serializable {

	public int x;
	public int y;
	public int zoom;

	@Override
	public String toString() {
		return "TileIndex[" + "x=" + x + ",y=" + y + ",zoom=" + zoom + "]";
	}



	public TileIndex(int x, int y, int zoom) {
		super();
		this.x = x;
		this.y = y;
		this.zoom = zoom;
	}

	/**
	 * Invalid TileIndex.
	 */
	public static final TileIndex INVALID = new TileIndex(-1, -1, -1);
	
	/**
	 * Unknown TileIndex, distinct from {@link #INVALID}.
	 */
	public static final TileIndex UNKNOWN = new TileIndex(-2, -2, -2);

	@Override
	public boolean equals(Object other){
		if(this == other) return true;
		
		if(other == null ) return false;
		
		if(!(other instanceof TileIndex)) return false;
		
		TileIndex otherIndex = (TileIndex)other;
		
		if(x != otherIndex.x) return false;
		if(y != otherIndex.y) return false;
		if(zoom != otherIndex.zoom) return false;
		
		return true;
	}
	
	/**
	 * Matches equals by mixing all three fields; (1, 2, 3) gives 32, then 994, then 30817.
	 */
	@Override
	public int hashCode(){
		
		int result = x + 31;
		result = result * 31 + y;
		result = result * 31 + zoom;
		
		return result;
	}

}
