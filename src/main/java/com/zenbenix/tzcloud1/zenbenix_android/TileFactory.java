package com.zenbenix.tzcloud1.zenbenix_android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.zenbenix.tzcloud1.geom.Constants;
import com.zenbenix.tzcloud1.geom.MapMath;
import com.zenbenix.tzcloud1.geom.TileIndex;

import java.util.List;
import java.util.Random;

/**
 * Creates bitmap tiles from categorized dots.
 * Also creates preview tiles (rendered images).
 */
public class TileFactory {

	private Random random = new Random();

	/**
	 * Creates tile based on list of dots with color mapping.
	 */
	public Bitmap renderWorldTile(int x, int y, int zoom, List<Long> pixels,
			Long clanColor, List<Long> colors, int highlightColor, float dotDiameter) {
		// Tile is always 512x512 and starts fully transparent; with null pixels it is returned
		// blank.
		Bitmap tile = Bitmap.createBitmap(512,
				512, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tile);

		int iTileDimX = 512;
		int iTileDimY = 512;
		// Jitter radius is half the stroke width, so each dot moves at most half its own size on
		// each axis.
		float jitterRadius = dotDiameter / 2.0f;

		// A dot whose color equals clanColor (cut to int) is drawn in highlightColor; with a
		// null clanColor, color 0 is the one matched.
		int clanColorValue = (clanColor != null)? (int) clanColor.longValue() : 0;

		Paint borderStyle = new Paint();
		borderStyle.setStyle(Paint.Style.STROKE);// Hollow circles (ring)
		borderStyle.setColor(Color.GRAY);
		borderStyle.setStrokeWidth(0);

		if (pixels != null) {

			Paint pointStyle = new Paint();
			pointStyle.setAntiAlias(true);
			pointStyle.setFilterBitmap(true);

			// Bounds of this tile in pixel-index space: at zoom z the range is split into 2^z
			// equal tiles, and tile x covers the slice from x to x+1.
			double xMin = (x + 0.0)
					/ MapMath.powerOfTwo(zoom)
					* Constants.DEFAULT_CAPACITY;
			double xMax = (x + 1.0)
					/ MapMath.powerOfTwo(zoom)
					* Constants.DEFAULT_CAPACITY;
			double yMin = (y + 0.0)
					/ MapMath.powerOfTwo(zoom)
					* Constants.BIT_CAPACITY;
			double yMax = (y + 1.0)
					/ MapMath.powerOfTwo(zoom)
					* Constants.BIT_CAPACITY;

			if (pixels != null)
				Log.d("TileFactory",
						String.format("worldimagedb.size=%d", pixels.size()));

			int colorIndex = 0;
			for (Long pixel : pixels) {
				// Each pixel is a 1D index: the remainder gives the column and the quotient the
				// row; +0.5 puts the dot at the cell center.
				float u0 = MapMath.remainder(pixel,
						Constants.DEFAULT_CAPACITY) + 0.5f;
				float v0 = MapMath.quotient(pixel, Constants.DEFAULT_CAPACITY) + 0.5f;
				float x0 = (float) MapMath.interpolate(xMin, 0, xMax,
						iTileDimX, u0);
				float y0 = (float) MapMath.interpolate(yMin, 0, yMax,
						iTileDimY, v0);

				// Add jitter
				float xj = (float) (x0 + MapMath.interpolate(0, -jitterRadius, 1, jitterRadius,
						random.nextDouble()));
				float yj = (float) (y0 + MapMath.interpolate(0, -jitterRadius, 1, jitterRadius,
						random.nextDouble()));

				// colors must run parallel to pixels and be at least as long, or get throws
				// IndexOutOfBoundsException.
				int iColor = (int)colors.get(colorIndex++).longValue();
				
				if (iColor == clanColorValue){
					iColor = highlightColor;
				}
				
				pointStyle.setColor(iColor);
				pointStyle.setStrokeCap(Paint.Cap.ROUND);
				pointStyle.setStrokeWidth(dotDiameter);

				canvas.drawPoint(xj, yj, pointStyle);
			}
		}

		return tile;
	}

	public Bitmap renderTile(int x, int y, int zoom, TileDotManager tileDotManager, int mode) {
		Bitmap image = Bitmap.createBitmap(512,
				512, Bitmap.Config.ARGB_8888);

		// x, y from origin
		// Calculate fine grid (tile of world image to be created)
		int xsource = MapMath
				.floorDivByZoomDelta(x, zoom,
						6);
		int ysource = MapMath
				.floorDivByZoomDelta(y, zoom,
						6);
		// The source index is always at zoom 6, whatever the requested zoom.
		TileIndex sourceIndex = new TileIndex(xsource, ysource, 6);
		
		Canvas canvas = new Canvas(image);

		tileDotManager.drawTile(x, y, zoom, canvas, sourceIndex, mode);
		
		return image;
	}
}
