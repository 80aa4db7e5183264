package com.zenbenix.tzcloud1.zenbenix_android;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.api.model.TileData;

import com.google.android.gms.maps.Projection;

/**
 * Runs on the handler for one frame: hides historyImageView, advances the progress bar, and shows
 * this frame rendered into the shared bitmap.
 */
final class HistoryFrameTask implements Runnable {
  final ProgressBar progressView;
  final int jFinal;
  final ImageView historyImageView;
  final ImageView mapImageView;
  final Projection mapView;
  final TileData history;
  final long aliveBit;
  final int deadBit;
  final float pointSizeFactor;

  HistoryFrameTask(ImageView historyImageView1, ProgressBar progressView1,
                   int jFinal2, ImageView mapImageView1, Projection mapView1,
                   TileData history1, long aliveBit1, int deadBit1, float factor) {
    historyImageView = historyImageView1;
    progressView = progressView1;
    jFinal = jFinal2;
    mapImageView = mapImageView1;
    mapView = mapView1;
    history = history1;
    aliveBit = aliveBit1;
    deadBit = deadBit1;
    pointSizeFactor = factor;
  }

  @Override
  public void run() {
    historyImageView.setVisibility(View.GONE);
    progressView.setProgress(jFinal);

    // aliveBit goes in as the timestamp argument, so cells colored like it are painted with
    // deadBit.
    android.graphics.Bitmap bitmap = WorldViewHistoryFactory.renderHistory(mapImageView,
        mapView, history.getPixelLocations(), aliveBit, history.getColors(), deadBit,
        pointSizeFactor, false );
    mapImageView.setImageBitmap(bitmap);
  }
}
