/*
 * Runs after the last history frame. It restores the tile provider mode that animateHistory saved,
 * shows the tile overlay again and clears its tile cache so tiles are fetched anew.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import com.google.android.gms.maps.model.TileOverlay;

final class AnimationEndTask implements Runnable {
  final ClanTileProvider tileProvider;
  final TileOverlay tileOverlay;

  AnimationEndTask(ClanTileProvider provider,
                   TileOverlay overlay ) {
    tileProvider = provider;
    tileOverlay = overlay;
  }

  @Override
  public void run() {
    tileProvider.setMode(WorldViewHistoryFactory.savedMode);

    tileOverlay.setVisible( true );
    tileOverlay.clearTileCache();
  }
}
