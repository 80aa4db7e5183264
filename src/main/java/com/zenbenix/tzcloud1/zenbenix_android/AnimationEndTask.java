package com.zenbenix.tzcloud1.zenbenix_android;

import com.google.android.gms.maps.model.TileOverlay;

/**
 * Runs one second after the last frame. It restores the controller mode that was saved before the
 * animation started.
 */
final class AnimationEndTask implements Runnable {
  final ClanTileProvider worldController;
  final TileOverlay googleMap;

  AnimationEndTask(ClanTileProvider worldController1,
                   TileOverlay googleMap1 ) {
    worldController = worldController1;
    googleMap = googleMap1;
  }

  @Override
  public void run() {
    worldController.setMode(WorldViewHistoryFactory.frameCount);

    googleMap.setVisible( true );
    googleMap.clearTileCache();
  }
}
