/*
 * Fetches the clan's being from the server and takes its followedBy list as tile ids. When the
 * list has at least two entries and the first is not zero, it loads the tile data for the second
 * id and stores it, plus the parsed locations, in the owner's cache. taskCallbacks receives, under
 * task code 26, a two-element list holding the tile ids and the includeClan flag.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;
import android.util.Log;

import app.api.model.TileData;
import app.userdb.model.Being;

import com.zenbenix.tzcloud1.geom.MapMath;
import com.zenbenix.tzcloud1.geom.TileIndex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Load the clan's tile ids and, unless the first id is zero, fetch and cache one clan tile.
 */
class GetClanTilesTask extends AsyncTask<Void, Void, Boolean>		{
		final ServerRequests owner;	
		final String clanId;
		final boolean includeClan;
		List<Long> tileIds;
				
		GetClanTilesTask(ServerRequests serverRequests, String clanName, boolean includeClan) {
			owner = serverRequests;
			clanId = clanName;
			this.includeClan = includeClan;
		}
		
		@Override
		protected Boolean doInBackground(Void... params) { return loadClanTiles(params); }
		@Override
		protected void onPostExecute(Boolean result) { notifyClanTilesLoaded(result); }
		@Override
		protected void onPreExecute() {
			Log.d("ServerRequests", "getClanTiles");
			if (owner.taskCallbacks != null) {
				owner.taskCallbacks.onStarted(26);
			}
		}
		protected Boolean loadClanTiles(Void... v) {
			Boolean problemState = false;	
			try {
				Being clanBeing = owner.beingsService.getBeingByClanId(clanId).execute();
				tileIds = clanBeing.getFollowedBy();
				// A null followedBy becomes an empty list, so after a successful fetch the log and
				// the callback never see null.
				if (tileIds == null) {
					tileIds = new ArrayList<Long>();
				} else if (tileIds.size() > 1 && !tileIds.get(0).equals(Long.valueOf(0))) {
					Log.d("ServerRequests", "now fetching one clan tile");
					TileIndex index = MapMath.toTileIndex(tileIds.get(1), 6);				
					int x = index.x;
					int y = index.y;
					int z = index.zoom;
					TileData result = 
							owner.tileService.getTileData(clanId, x, y, z).execute();
					Map<Long, Long> locations = WorldImageParser.parse(result);
					TileIndex requestedIndex = new TileIndex(x, y, z);
					if (result.getZalreVioMinis() != null ) {
						// Only a response with non-null getZalreVioMinis clears the clan's cache
						// first; otherwise clearClan is skipped and a null tile is recorded for
						// the index.
						owner.cache.clearClan(clanId);
						owner.cache.addTileData(index, result, requestedIndex);
						owner.cache.addFollowees(index, locations);
					} else {
						Log.d("ServerRequests", "trouble with world image DB!");
						owner.cache.addTileData(index, null, requestedIndex);
					}
					if (owner.cache.getFirstClanLatLng() == null) {
						Log.d("ServerRequests", "still no clan locations!");
					} else {
						Log.d("ServerRequests", "we have clan locations!");
					}
				}
				Log.d("ServerRequests", String.format("getClanTiles for %s, my=%d all=%d", 
							clanId, tileIds.isEmpty() ? null : tileIds.get(0), tileIds.size() - 1));
			} catch (IOException e) {
				Log.i("ServerRequests", e.getMessage() +  " getClanTiles():: trouble");
				e.printStackTrace();
				problemState = true;
			}
			return problemState;
		}
		protected void notifyClanTilesLoaded(Boolean result) {
			List copy = new ArrayList();
			// tileIds is still null here if getBeingByClanId threw.
			copy.add(tileIds);
			copy.add(includeClan);
			if (owner.taskCallbacks != null) {
				owner.taskCallbacks.onResult(result, 26, copy);
			}
		}
	}
