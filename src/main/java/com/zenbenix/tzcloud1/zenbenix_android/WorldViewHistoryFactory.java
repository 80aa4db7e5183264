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

/**
 * Plays stored history as handler-posted tasks, one per frame, all drawing into one shared bitmap.
 */
public class WorldViewHistoryFactory {

  /**
   * Shared by every frame. It is created on the first render and reused after that. recycleBitmap
   * releases it, so the next render creates a new one.
   */
  private static Bitmap historyBitmap = null;

  public static void recycleBitmap() {
    if( historyBitmap != null ) {
      historyBitmap.recycle();
    }
    historyBitmap = null;
  }

  /**
   * Holds the controller mode saved when the animation starts; AnimationEndTask restores it. A
   * second call before that task runs replaces the saved value.
   */
  static int frameCount;

  public static void animateHistory(List<TileData> dbHistory,
                                    final TileOverlay googleMap,
                                    final ClanTileProvider worldController, final Projection mapView,
                                    ImageView mapImageView,
                                    ImageView historyImageView,
                                    ProgressBar progressView,
                                    long aliveBit, int deadBit,
                                    float pointSizeFactor,
                                    MainMessageHandler h) {

    frameCount = worldController.getMode();
    mapImageView.setVisibility(View.VISIBLE);
    mapImageView.setScaleType(ImageView.ScaleType.FIT_XY);

    // disable tile-renderer
    googleMap.setVisible(false);
    googleMap.clearTileCache();

    // Frame k is posted at k*1000 ms. With 3 frames, AnimationEndTask runs at 3000 ms and
    // FinalFrameTask at 4000 ms. With no frames they run at 0 and 1000 ms.
    for (int frame = 0; frame < dbHistory.size(); frame++) {
      TileData history = dbHistory.get(frame);

      // Progress percent once this frame is shown: frame 1 of 4 gives (2 / 4) * 100 = 50.
      final int jFinal = (int) ((frame + 1.0f) / dbHistory.size() * 100.0f);
      Runnable r = new HistoryFrameTask(historyImageView,
          progressView, jFinal, mapImageView, mapView,
          history, aliveBit, deadBit, pointSizeFactor );
      h.postDelayed(r, 1000 * frame);
    }

    Runnable r2 = new AnimationEndTask(worldController, googleMap);
    h.postDelayed(r2, 1000 * dbHistory.size());

    Runnable r3 = new FinalFrameTask(historyImageView, mapImageView, mapView,
        aliveBit, deadBit, pointSizeFactor, h);
    h.postDelayed(r3, 1000 * (dbHistory.size() + 1));
  }

  /**
   * Draws one frame. hh holds encoded tile indexes and cc holds the colors at the same positions.
   * With bDraw true it returns the cleared bitmap without drawing.
   */
  static android.graphics.Bitmap renderHistory(ImageView mapImageView, Projection mapView,
                                               List<Long> hh, Long timestamp,
                                               List<Long> cc,
                                               int deadBit, float pointSizeFactor,
                                               boolean bDraw ) {
    // For a visible area narrower than tall, the height stays 512: aspect 0.5 gives a 256 x 512
    // bitmap.
    int scaleBitmapDim = 512;
    int bmWidth = scaleBitmapDim;
    int bmHeight = scaleBitmapDim;

    int imageWidth = mapImageView.getMeasuredWidth();
    int imageHeight = mapImageView.getMeasuredHeight();

    // Screen corners are mapped to world coordinates so that tile positions can be scaled into
    // bitmap pixels.
    LatLng topLeftLatLon = mapView.fromScreenLocation(new Point(0, 0));
    LatLng topRightLatLon = mapView.fromScreenLocation(new Point(imageWidth, 0));
    LatLng bottomLeftLatLon = mapView.fromScreenLocation(new Point(0, imageHeight));
    LatLng bottomRightLatLon = mapView.fromScreenLocation(new Point(imageWidth,
        imageHeight));

    double topY = MapMath.latToY(topLeftLatLon.latitude) * Constants.BIT_CAPACITY;
    double rightX = MapMath.lonToX(topRightLatLon.longitude) * Constants.DEFAULT_CAPACITY;
    double bottomY = MapMath.latToY(bottomLeftLatLon.latitude) * Constants.BIT_CAPACITY;
    double leftX = MapMath.lonToX(bottomLeftLatLon.longitude) * Constants.DEFAULT_CAPACITY;

    double aspectRatio = (rightX - leftX) / (bottomY - topY);
    if (aspectRatio < 1.0) {
      bmHeight = scaleBitmapDim;
      bmWidth = (int) (scaleBitmapDim * aspectRatio);
    } else {
      bmWidth = scaleBitmapDim;
      bmHeight = (int) (scaleBitmapDim / aspectRatio);
    }

    Canvas bitmapCanvas = new Canvas();

    // The size is fixed by the first call after a recycle. Later calls reuse that bitmap even if
    // the aspect ratio has changed.
    if (historyBitmap == null) {
      historyBitmap = Bitmap.createBitmap(bmWidth, bmHeight,
          Bitmap.Config.ARGB_8888);
      bitmapCanvas.setBitmap(historyBitmap);
    } else {
      bitmapCanvas.setBitmap(historyBitmap);
      // Multiplying by transparent zero clears every pixel, so the previous frame does not show
      // through.
      bitmapCanvas.drawColor(0, PorterDuff.Mode.MULTIPLY);
    }

    if( bDraw ) {
      return historyBitmap;
    }

    // Point size in bitmap pixels: factor 10, bitmap 256 wide, view 1024 wide gives 2.5.
    final float scaleFactor = pointSizeFactor * ((float) bmWidth / mapImageView.getMeasuredWidth());

    // Cells whose color equals this value are painted with deadBit instead. The Long is narrowed
    // to its low 32 bits.
    int panelColor = timestamp != null ? timestamp.intValue() : 0;

    if (hh == null) {
      return historyBitmap;
    }

    // Create paint to draw tiles's center-points with
    Paint geneMapPaint = new Paint();
    geneMapPaint.setAntiAlias(true);
    geneMapPaint.setFilterBitmap(true);

    int worldImageDbSize = hh != null ? hh.size() : 0;
    Log.d("WorldViewHistoryFactory",
        String.format("worldimagedb.size=%d", worldImageDbSize));

    int counter = 0;
    for (Long h : hh) {


      // The 0.5 offset places the point at the center of its tile cell rather than at its corner.
      float xRemainder = MapMath.remainder(h, Constants.DEFAULT_CAPACITY) + 0.5f;
      float yRemainder = MapMath.quotient(h, Constants.DEFAULT_CAPACITY) + 0.5f;


      float screenScaleX = (float) MapMath.interpolate(leftX,
          0.0, rightX, bmWidth, xRemainder);
      float screenScaleY = (float) MapMath.interpolate(topY, 0.0,
          bottomY, bmHeight, yRemainder);

      // Adds random jitter of up to plus or minus scaleFactor/2 on each axis. The shared Random is
      // unseeded, so placement differs on every run.
      float spread = (float) (screenScaleX + MapMath.interpolate(0.0,
          -scaleFactor / 2, 1.0, scaleFactor / 2,
          random.nextDouble()));
      float screenScaleX2 = spread;
      float spread2 = (float) (screenScaleY + MapMath.interpolate(0.0,
          -scaleFactor / 2, 1.0, scaleFactor / 2,
          random.nextDouble()));
      float screenScaleY2 = spread2;

      // draw point
      int cellColor = (int) (cc.get(counter++).longValue());
      if( cellColor==panelColor ) {
        geneMapPaint.setColor( deadBit );
      } else {
        geneMapPaint.setColor(cellColor);
      }
      geneMapPaint.setStrokeCap(Paint.Cap.ROUND);
      geneMapPaint.setStrokeWidth(scaleFactor / 2);
      bitmapCanvas.drawPoint(screenScaleX2, screenScaleY2, geneMapPaint);
    }

    return historyBitmap;
  }

  private static Random random = new Random();

}
