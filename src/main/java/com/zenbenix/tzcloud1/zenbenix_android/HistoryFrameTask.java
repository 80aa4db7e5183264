/*
 * Draws one frame of the history animation; animateHistory posts one task per frame, one second
 * apart. The task hides the history image view and sets the progress bar to this frame's percent.
 * It then renders the frame's pixel locations and colors into the shared bitmap through
 * renderHistory and shows that bitmap in the map image view.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.api.model.TileData;

import com.google.android.gms.maps.Projection;

final class HistoryFrameTask implements Runnable {
  final ProgressBar progressView;
  final int progress;
  final ImageView historyImageView;
  final ImageView mapImageView;
  final Projection projection;
  final TileData history;
  final long clanColor;
  final int highlightColor;
  final float pointSizeFactor;

  HistoryFrameTask(ImageView historyView, ProgressBar progressBar,
                   int percent, ImageView mapImage, Projection mapProjection,
                   TileData frameData, long clanColorValue, int highlight, float factor) {
    historyImageView = historyView;
    progressView = progressBar;
    progress = percent;
    mapImageView = mapImage;
    projection = mapProjection;
    history = frameData;
    clanColor = clanColorValue;
    highlightColor = highlight;
    pointSizeFactor = factor;
  }

  @Override
  public void run() {
    historyImageView.setVisibility(View.GONE);
    // The percent is computed in animateHistory, so the last frame shows 100.
    progressView.setProgress(progress);

    // clanColor goes in as the matched color, so cells colored like it are painted with
    // highlightColor.
    android.graphics.Bitmap bitmap = WorldViewHistoryFactory.renderHistory(mapImageView,
        projection, history.getPixelLocations(), clanColor, history.getColors(), highlightColor,
        pointSizeFactor, false );
    mapImageView.setImageBitmap(bitmap);
  }
}
