/*
 * Plays a stored history as a timed slideshow over the map. animateHistory hides and clears the
 * tile overlay and posts one HistoryFrameTask per TileData, one second apart. It then posts
 * AnimationEndTask and FinalFrameTask, and those tasks call renderHistory. renderHistory maps the
 * view corners through the projection, sizes a bitmap to the visible aspect ratio, and plots each
 * encoded cell as a jittered round point. Three statics are shared across calls: historyBitmap,
 * reused for every frame; savedMode, read back by AnimationEndTask; and random.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.api.model.TileData;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlay;
import com.zenbenix.tzcloud1.geom.Constants;
import com.zenbenix.tzcloud1.geom.MapMath;

import java.util.List;
import java.util.Random;

public class WorldViewHistoryFactory {

  /**
   * One bitmap is shared by every frame and by FinalFrameTask. It is created on the first render
   * at that call's size, and keeps that size until recycleBitmap.
   */
  private static Bitmap historyBitmap = null;

  /**
   * Frees the shared bitmap's pixels and drops the reference, so the next renderHistory creates a
   * new bitmap sized to the current view.
   */
  public static void recycleBitmap() {
    if( historyBitmap != null ) {
      historyBitmap.recycle();
    }
    historyBitmap = null;
  }

  /**
   * Tile provider mode captured by animateHistory before the overlay is hidden; AnimationEndTask
   * writes it back. It holds the value from the latest call.
   */
  static int savedMode;

  public static void animateHistory(List<TileData> dbHistory,
                                    final TileOverlay tileOverlay,
                                    final ClanTileProvider tileProvider, final Projection projection,
                                    ImageView mapImageView,
                                    ImageView historyImageView,
                                    ProgressBar progressView,
                                    long clanColor, int highlightColor,
                                    float pointSizeFactor,
                                    MainMessageHandler handler) {

    savedMode = tileProvider.getMode();
    mapImageView.setVisibility(View.VISIBLE);
    // FIT_XY stretches the bitmap over the whole view, so a 512 by 256 bitmap still fills it.
    mapImageView.setScaleType(ImageView.ScaleType.FIT_XY);

    // disable tile-renderer
    tileOverlay.setVisible(false);
    tileOverlay.clearTileCache();

    for (int frame = 0; frame < dbHistory.size(); frame++) {
      TileData frameData = dbHistory.get(frame);

      // The division is done in float before the cast. With 3 frames, progress is 33, 66 and then
      // 100, and the last frame always gives 100.
      final int progress = (int) ((frame + 1.0f) / dbHistory.size() * 100.0f);
      Runnable frameTask = new HistoryFrameTask(historyImageView,
          progressView, progress, mapImageView, projection,
          frameData, clanColor, highlightColor, pointSizeFactor );
      // Frame n starts n seconds after the call: 0, 1000 and 2000 ms for 3 frames.
      handler.postDelayed(frameTask, 1000 * frame);
    }

    Runnable endTask = new AnimationEndTask(tileProvider, tileOverlay);
    // The end task runs at n seconds, one second after the last frame; with an empty list it runs
    // at once.
    handler.postDelayed(endTask, 1000 * dbHistory.size());

    Runnable finalTask = new FinalFrameTask(historyImageView, mapImageView, projection,
        clanColor, highlightColor, pointSizeFactor, handler);
    // The final task runs one second after the end task: 4000 ms for 3 frames.
    handler.postDelayed(finalTask, 1000 * (dbHistory.size() + 1));
  }

  /**
   * Draws one frame. pixelLocations holds encoded tile indexes and colors holds the colors at the same positions.
   * With clearOnly true it returns the cleared bitmap without drawing.
   */
  static android.graphics.Bitmap renderHistory(ImageView mapImageView, Projection projection,
                                               List<Long> pixelLocations, Long clanColor,
                                               List<Long> colors,
                                               int highlightColor, float pointSizeFactor,
                                               boolean clearOnly ) {
    // The longer side of the bitmap is 512; the other side follows the aspect ratio below.
    int scaleBitmapDim = 512;
    int bmWidth = scaleBitmapDim;
    int bmHeight = scaleBitmapDim;

    int imageWidth = mapImageView.getMeasuredWidth();
    int imageHeight = mapImageView.getMeasuredHeight();

    // Screen corners of the view mapped to geographic points. topLeft gives the top edge, topRight
    // the right edge, and bottomLeft the bottom and left edges.
    LatLng topLeftLatLon = projection.fromScreenLocation(new Point(0, 0));
    LatLng topRightLatLon = projection.fromScreenLocation(new Point(imageWidth, 0));
    LatLng bottomLeftLatLon = projection.fromScreenLocation(new Point(0, imageHeight));
    LatLng bottomRightLatLon = projection.fromScreenLocation(new Point(imageWidth,
        imageHeight));

    // Latitudes become Y scaled by BIT_CAPACITY, and longitudes become X scaled by
    // DEFAULT_CAPACITY; the two spans give the aspect ratio.
    double topY = MapMath.latToY(topLeftLatLon.latitude) * Constants.BIT_CAPACITY;
    double rightX = MapMath.lonToX(topRightLatLon.longitude) * Constants.DEFAULT_CAPACITY;
    double bottomY = MapMath.latToY(bottomLeftLatLon.latitude) * Constants.BIT_CAPACITY;
    double leftX = MapMath.lonToX(bottomLeftLatLon.longitude) * Constants.DEFAULT_CAPACITY;

    // A width span of 200 and a height span of 400 give a ratio of 0.5, so the bitmap is 256 wide
    // by 512 high; a ratio of 2.0 gives 512 by 256.
    double aspectRatio = (rightX - leftX) / (bottomY - topY);
    if (aspectRatio < 1.0) {
      bmHeight = scaleBitmapDim;
      bmWidth = (int) (scaleBitmapDim * aspectRatio);
    } else {
      bmWidth = scaleBitmapDim;
      bmHeight = (int) (scaleBitmapDim / aspectRatio);
    }

    Canvas bitmapCanvas = new Canvas();

    if (historyBitmap == null) {
      historyBitmap = Bitmap.createBitmap(bmWidth, bmHeight,
          Bitmap.Config.ARGB_8888);
      bitmapCanvas.setBitmap(historyBitmap);
    } else {
      bitmapCanvas.setBitmap(historyBitmap);
      // The reused bitmap is wiped: MULTIPLY with transparent 0 leaves every pixel with zero alpha
      // and zero color.
      bitmapCanvas.drawColor(0, PorterDuff.Mode.MULTIPLY);
    }

    if( clearOnly ) {
      return historyBitmap;
    }

    // pointSizeFactor 2.0, bitmap width 256 and view width 1024 give 0.5. Points then jitter up to
    // 0.25 each way and are stroked 0.25 wide.
    final float scaleFactor = pointSizeFactor * ((float) bmWidth / mapImageView.getMeasuredWidth());

    // Cells whose color equals this value are painted with highlightColor instead. The Long is narrowed
    // to its low 32 bits.
    int clanColorValue = clanColor != null ? clanColor.intValue() : 0;

    if (pixelLocations == null) {
      return historyBitmap;
    }

    // Create paint to draw tiles's center-points with
    Paint geneMapPaint = new Paint();
    geneMapPaint.setAntiAlias(true);
    geneMapPaint.setFilterBitmap(true);

    int worldImageDbSize = pixelLocations != null ? pixelLocations.size() : 0;
    Log.d("WorldViewHistoryFactory",
        String.format("worldimagedb.size=%d", worldImageDbSize));

    int counter = 0;
    // pixelLocations and colors are walked together through counter, so colors needs at least as
    // many entries as pixelLocations.
    for (Long pixel : pixelLocations) {


      // Each encoded index is split with DEFAULT_CAPACITY into x and y through MapMath.remainder
      // and quotient. Adding 0.5 aims at the middle of the cell.
      float xRemainder = MapMath.remainder(pixel, Constants.DEFAULT_CAPACITY) + 0.5f;
      float yRemainder = MapMath.quotient(pixel, Constants.DEFAULT_CAPACITY) + 0.5f;


      // The arguments pair leftX with 0 and rightX with bmWidth, and topY with 0 and bottomY with
      // bmHeight, which places the cell in bitmap pixels.
      float screenScaleX = (float) MapMath.interpolate(leftX,
          0.0, rightX, bmWidth, xRemainder);
      float screenScaleY = (float) MapMath.interpolate(topY, 0.0,
          bottomY, bmHeight, yRemainder);

      // nextDouble in [0,1) is paired 0 with -scaleFactor/2 and 1 with +scaleFactor/2, which adds
      // a jitter. The static random is unseeded, so positions differ between frames and between
      // runs.
      float pointX = (float) (screenScaleX + MapMath.interpolate(0.0,
          -scaleFactor / 2, 1.0, scaleFactor / 2,
          random.nextDouble()));
      float pointY = (float) (screenScaleY + MapMath.interpolate(0.0,
          -scaleFactor / 2, 1.0, scaleFactor / 2,
          random.nextDouble()));

      // draw point
      int cellColor = (int) (colors.get(counter++).longValue());
      if( cellColor==clanColorValue ) {
        geneMapPaint.setColor( highlightColor );
      } else {
        geneMapPaint.setColor(cellColor);
      }
      // A round cap makes each point a dot whose diameter is the stroke width, half of
      // scaleFactor.
      geneMapPaint.setStrokeCap(Paint.Cap.ROUND);
      geneMapPaint.setStrokeWidth(scaleFactor / 2);
      bitmapCanvas.drawPoint(pointX, pointY, geneMapPaint);
    }

    return historyBitmap;
  }

  private static Random random = new Random();

}
