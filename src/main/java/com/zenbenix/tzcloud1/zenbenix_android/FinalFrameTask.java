package com.zenbenix.tzcloud1.zenbenix_android;

import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.Projection;

/**
 * Final task, one second after AnimationEndTask. It shows historyImageView, gives imageView the
 * cleared shared bitmap, hides imageView, then sends message 6.
 */
final class FinalFrameTask implements Runnable {
  final ImageView historyImageView;
  final ImageView imageView;
  final Projection mapView;
  final long aliveBit;
  final int deadBit;
  final float pointSizeFactor;
  final MainMessageHandler h;

  FinalFrameTask(ImageView historyImageView1, ImageView imageView1,
                 Projection mapView1, long aliveBit1, int deadBit1, float pointSizeFactor1, MainMessageHandler h2 ) {
    historyImageView = historyImageView1;
    imageView = imageView1;
    mapView = mapView1;
    aliveBit = aliveBit1;
    deadBit = deadBit1;
    pointSizeFactor = pointSizeFactor1;
    h = h2;
  }

  @Override
  public void run() {
    historyImageView.setVisibility(View.VISIBLE);
    // bDraw true returns right after clearing, so the null locations and colors are never read.
    android.graphics.Bitmap bitmap = WorldViewHistoryFactory.renderHistory(imageView,
        mapView, null, aliveBit, null, deadBit, pointSizeFactor,true);
    imageView.setImageBitmap(bitmap);
    imageView.setVisibility(View.GONE);

    h.sendEmptyMessage(6);
  }
}
