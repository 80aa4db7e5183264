/*
 * Background task started by ClanTileProvider.startWorldLoad. It fetches the latest world tile
 * data for the clan into the provider's worldData, then the clan color, taken from the returned
 * timestamp field, into clanColor. An IOException is logged and leaves any field not yet fetched
 * as it was.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.util.Log;

import app.api.model.TileData;

import java.io.IOException;
import java.util.Date;

/**
 * loads the latest world data and the clan color in the background
 */
class WorldImageLoader implements Runnable {
    final ClanTileProvider provider;
    final String clanName;

    WorldImageLoader(
            final ClanTileProvider clanTileProvider, final String clanName) {
        this.provider = clanTileProvider;
        this.clanName = clanName;
    }

    @Override
    public void run() {
        try {

            // ClanTileProvider joins this thread for at most 3 seconds before reading worldData,
            // so a slower fetch leaves that field unset when it is read.
            this.provider.worldData = this.provider.service.getLatest(new Date().getTime(), this.clanName).execute();
            TileData colorData = this.provider.service.getClanColor(this.clanName).execute();
            this.provider.clanColor = colorData.getTimestamp();
            Log.d("MyTileProvider", String.format("actualClanColor=%d",
                    this.provider.clanColor));
        } catch (IOException e) {
            Log.e("MyTileProvider",
                    "widb: MyTileProvider trouble with worldImageDB" + e.getMessage());
            e.printStackTrace();
        }
    }

}
