package com.zenbenix.tzcloud1.geom;

import java.util.List;

public class Polygon {

	private List<Integer> ringIndices;
	private float[] vertices;
	private int[] vertexCounts = null;
	private int[] ringStarts = null;
	
	
	
	public Polygon( float[] vertices, int[] vertexCounts ) {
		this.vertices = vertices;
		this.vertexCounts = vertexCounts;
		if( vertexCounts != null ) {
			// ringIndices stays null without vertex counts, so getRingIndex then fails.
			this.ringIndices = MapMath.ringStartIndices( vertexCounts );
		}
		computeRingStarts();
	}

	
	

	public int[] getVertexCounts() {
		return this.vertexCounts;
	}


	/**
	 * Returns the i-th entry of the ring start indices computed from the vertex counts.
	 */
	public int getRingIndex( int i ) {
		return this.ringIndices.get(i);
	}

	public int getRingCount() {
		return ringStarts.length;
	}

	// Even-odd test: counts the ring edges crossed by the point.
	public boolean containsPoint( float z, float y, int i ) {

		int j = 0;
		int k = ringStarts[i];
		int v = (int) vertices[k];
		int offset = k + 1;
		int currentVertexOffset;

		for ( int q = 0; q < v; q++ ) {

			// the number of vertices of this ring
			currentVertexOffset = (int) vertices[offset];

			// moving the offset to the vertices
			offset = offset + 1;

			for ( int l = 0; l < currentVertexOffset - 1; l++ ) {
				float x1 = vertices[offset];
				float y1 = vertices[offset + 1];
				offset += 2;
				j = (MapMath.crossesEdge( z, y, x1, y1, vertices[offset], vertices[offset + 1] ) ? j+1 : j );
			}

			// Jump over the final vertex
			offset += 2;
		}

		return j % 2 != 0;
	}

	private void computeRingStarts() {


		int j = 0;
		int k = (int) vertices[j];

		ringStarts = new int[k];
		// The first entry starts right after the leading count at index 0.
		ringStarts[j] = j + 1;
		int l = 1;

		for ( int q = 1; q < k; q++ ) {
			int vertexCount = (int) vertices[l];
			l++;
			for ( int l2 = 0; l2 < vertexCount; l2++ ) {
				l = l + 1 + (int) vertices[l] * 2;
				ringStarts[q] = l;
			}
		}

	}

}
