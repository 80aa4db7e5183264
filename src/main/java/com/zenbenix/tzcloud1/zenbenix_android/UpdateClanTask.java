/*
 * Uploads every cached clan unit whose being has no deathday to the beings service as one batch on
 * a worker thread. It then reports to taskCallbacks with task code 52 and no result object.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;
import android.util.Log;

import app.userdb.model.Being;
import app.userdb.model.BeingBatch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class UpdateClanTask	extends AsyncTask<Void, Void, Void> {
		
		final ServerRequests owner;
		/**
		 * Written by the worker and read in onPostExecute; stays false when nothing was uploaded.
		 */
		boolean failed;
		
		UpdateClanTask(ServerRequests requests) {owner = requests;}
		@Override
		protected Void doInBackground(Void... params) {	return uploadClan(params); }
		@Override
		protected void onPostExecute(Void result) {	notifyUploaded(result); }
		@Override
		protected void onPreExecute() {
			if (owner.taskCallbacks != null) {
				owner.taskCallbacks.onStarted(52);
			}			
		}
			
		protected Void uploadClan(Void... params) {	
			BeingBatch batch = new BeingBatch();
			List<Being> beings = new ArrayList<Being>();
			// With no clan units cached, no request is sent and the callback reports no problem.
			if (owner.cache.getClanUnits() != null) {
				for (BeingWrapper wrapper : owner.cache.getClanUnits()) {
					// e.g. three units with one deathday set give a batch of two; a clan whose
					// units all have a deathday still sends an empty list.
					if (wrapper.getBeing().getDeathday() == null) {
						beings.add(wrapper.getBeing());
					}
				}
				batch.setList(beings);
				// An upload failure is logged, and the callback reports it with task code 52.
				try {
					owner.beingsService.updateBeings(batch).execute();
					Log.d("ServerRequests", 
							String.format("updateClanToServerThenExit updated server"));
				} catch (IOException e) {
					failed = true;
					e.printStackTrace();
					Log.d("ServerRequests", 
							String.format("updateClanToServerThenExit trouble: %s", e.getMessage() ));
				}
			}
			return null;
		}

		protected void notifyUploaded(Void result) {
			if (owner.taskCallbacks != null) {
				owner.taskCallbacks.onResult(failed, 52, null);
			}
		}
	}
