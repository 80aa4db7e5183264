/*
 * Fetches the stored tile-data history for one world id, taken from the constructor's clan name.
 * It then hands the list of TileData to taskCallbacks with task code 16.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;
import android.util.Log;

import app.api.model.ClanHistory;
import app.api.model.TileData;

import java.io.IOException;
import java.util.List;

/**Fetch the world image history for a world from the server.*/
		class WorldImageHistoryTask extends AsyncTask<Void, Void, Boolean>		{
			final ServerRequests owner;	
			final String worldId;
			/**
			 * Stays null when the request fails, and the callback then receives null with a true
			 * problem state.
			 */
			List<TileData> history;
			
			WorldImageHistoryTask(ServerRequests serverRequests, String clanName) {
				owner = serverRequests;
				worldId = clanName;
			}
			@Override
			protected Boolean doInBackground(Void... params) { return fetchWorldImageHistory(params); }
			@Override
			protected void onPostExecute(Boolean result) {	notifyHistoryLoaded(result); }
			@Override
			protected void onPreExecute() {
				if (owner.taskCallbacks != null) {
					owner.taskCallbacks.onStarted(16);
				}				
			}

			protected Boolean fetchWorldImageHistory(Void... params) {
				// true marks failure, matching the problemState parameter of onResult.
				Boolean isBad = false;	
				try {
					ClanHistory result = 
							owner.tileService.getHistory(worldId).execute();
					// Assigned only on the worker thread; onPostExecute reads it after
					// doInBackground has returned.
					history = result.getItems();
				} catch (IOException e) {
					Log.d("ServerRequests", e.getMessage() + " getWorldImageHistory WorldImageDB:: trouble");
					isBad = true;
					e.printStackTrace();
				}
				return isBad;
			}
			protected void notifyHistoryLoaded(Boolean result) {
				if (owner.taskCallbacks != null) {
					owner.taskCallbacks.onResult(result, 16, history);
				}
			}
		}
