package com.zenbenix.tzcloud1.geom;

import java.util.List;

public class Polygon {

	private List<Integer> holeListStarts;
	private float[] vertices;
	private int[] holeIndices = null;
	private int[] polygonStarts = null;
	
	
	
	public Polygon( float[] vertices, int[] holeIndices ) {
		this.vertices = vertices;
		this.holeIndices = holeIndices;
		if( holeIndices != null ) {
			// holeListStarts stays null without hole indices, so getHoleListStart then fails.
			this.holeListStarts = MapMath.holeListStarts( holeIndices );
		}
		computePolygonStarts();
	}

	
	

	public int[] getHoleIndices() {
		return this.holeIndices;
	}


	/**
	 * Returns the i-th entry of the hole list starts computed from the hole indices.
	 */
	public int getHoleListStart( int i ) {
		return this.holeListStarts.get(i);
	}

	public int getPolygonCount() {
		return polygonStarts.length;
	}

	// Even-odd test: counts the ring edges crossed by the point.
	public boolean containsPoint( float x, float y, int i ) {

		int crossings = 0;
		int start = polygonStarts[i];
		int ringCount = (int) vertices[start];
		int offset = start + 1;
		int vertexCount;

		for ( int q = 0; q < ringCount; q++ ) {

			// the number of vertices of this ring
			vertexCount = (int) vertices[offset];

			// moving the offset to the vertices
			offset = offset + 1;

			for ( int l = 0; l < vertexCount - 1; l++ ) {
				float x1 = vertices[offset];
				float y1 = vertices[offset + 1];
				offset += 2;
				crossings = (MapMath.crossesEdge( x, y, x1, y1, vertices[offset], vertices[offset + 1] ) ? crossings+1 : crossings );
			}

			// Jump over the final vertex
			offset += 2;
		}

		return crossings % 2 != 0;
	}

	private void computePolygonStarts() {


		int j = 0;
		int polygonCount = (int) vertices[j];

		polygonStarts = new int[polygonCount];
		// The first entry starts right after the leading count at index 0.
		polygonStarts[j] = j + 1;
		int offset = 1;

		for ( int q = 1; q < polygonCount; q++ ) {
			int ringCount = (int) vertices[offset];
			offset++;
			for ( int l2 = 0; l2 < ringCount; l2++ ) {
				offset = offset + 1 + (int) vertices[offset] * 2;
				polygonStarts[q] = offset;
			}
		}

	}

}
