/*
 * Ends the history animation, posted one second after AnimationEndTask. It shows the history image
 * view, clears the shared history bitmap, puts that empty bitmap into the map image view and hides
 * that view. Then it sends empty message 6 to the same handler that posted it.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.Projection;

final class FinalFrameTask implements Runnable {
  final ImageView historyImageView;
  final ImageView imageView;
  final Projection projection;
  final long clanColor;
  final int highlightColor;
  final float pointSizeFactor;
  final MainMessageHandler handler;

  FinalFrameTask(ImageView historyView, ImageView mapImage,
                 Projection mapProjection, long clanColorValue, int highlight, float factor, MainMessageHandler messageHandler ) {
    historyImageView = historyView;
    imageView = mapImage;
    projection = mapProjection;
    clanColor = clanColorValue;
    highlightColor = highlight;
    pointSizeFactor = factor;
    handler = messageHandler;
  }

  @Override
  public void run() {
    historyImageView.setVisibility(View.VISIBLE);
    // clearOnly true returns right after clearing, so the null locations and colors are never read.
    android.graphics.Bitmap bitmap = WorldViewHistoryFactory.renderHistory(imageView,
        projection, null, clanColor, null, highlightColor, pointSizeFactor,true);
    imageView.setImageBitmap(bitmap);
    imageView.setVisibility(View.GONE);

    handler.sendEmptyMessage(6);
  }
}
