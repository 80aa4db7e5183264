/*
 * Loads a stored broadcast message by id. For each of its up to three being ids, it fetches the
 * being from the server and merges it into the owner unless the cache already has a destination
 * for that id. The loaded message, or null if none was found, goes to taskCallbacks with task code
 * 29. The worker returns true on an IOException, an unparseable id or a NullPointerException, and
 * false otherwise, including when no message exists.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;
import android.util.Log;

import app.userdb.model.Being;

import java.io.IOException;

/**Load a queued broadcast message and fetch the beings it references
 * that are not in the Being cache yet.*/
		class ProcessBroadcastTask extends AsyncTask<Void, Void, Boolean>		{
			final ServerRequests owner;	
			final DatabaseHelper db;
			final long messageId; 
			BeingRecord message;

			
			ProcessBroadcastTask(ServerRequests requests, DatabaseHelper db, long messageId) {
				owner = requests;
				this.db = db;
				this.messageId = messageId;
			}
			
			@Override
			protected Boolean doInBackground(Void... params) {	return processBroadcast(params); }
			@Override
			protected void onPostExecute(Boolean result) { notifyBroadcastProcessed(result); }
			@Override
			protected void onPreExecute() {
				Log.d("ServerRequests", "processBroadcastReceive");
				if (owner.taskCallbacks != null) {
				owner.taskCallbacks.onStarted(29);
				}
			}			
			protected Boolean processBroadcast(Void... params) {
				Boolean problemState = false;	
				try {			
				message = db.getMessage(messageId);
				// A missing message skips every fetch and still reports no problem.
				if (message != null) {
				    if (message.getBeingId() != null) {
				    	// Ids are stored as strings: "17" parses to 17L, while a non-numeric id
				    	// throws NumberFormatException.
				    	Long id = Long.parseLong(message.getBeingId());	
				    	// Only ids without a cached destination cost a server call; the same check
				    	// repeats for the second and third ids.
				    	if (owner.cache.getDestination(id) == null) {
				    		Log.d("ServerRequests", String.format("fetching %d", id));
				    		Being being = owner.beingsService.getBeing(id).execute();
				    		owner.mergeBeing(being);
				    	}
				    	Log.d("ServerRequests", "processBroadcastReceive: id1");
				    }
				    if (message.getBeingId2() != null) {
				    	Long id = Long.parseLong(message.getBeingId2());	
				    	if (owner.cache.getDestination(id) == null) {
				    		Log.d("ServerRequests", String.format("fetching %d", id));
				    		Being being = owner.beingsService.getBeing(id).execute();
				    		owner.mergeBeing(being);
				    	}
				    	Log.d("ServerRequests", "processBroadcastReceive: id2");
				    }
				    if (message.getBeingId3() != null) {
				    	Long id = Long.parseLong(message.getBeingId3());	
				    	if (owner.cache.getDestination(id) == null) {
				    		Log.d("ServerRequests", String.format("fetching %d", id));
				    		Being being = owner.beingsService.getBeing(id).execute();
				    		owner.mergeBeing(being);
				    	}
				    	Log.d("ServerRequests", "processBroadcastReceive: id3");
				    }
				}
				} catch(IOException ex) {
					Log.d("ServerRequests", ex.getMessage() +  " processBroadcastReceiver():: IO trouble");
					ex.printStackTrace();
					problemState = true;
				} catch (NumberFormatException e) {
					Log.d("ServerRequests", e.getMessage() +  " processBroadcastReceiver():: trouble");
					e.printStackTrace();
					problemState = true;
				} catch (NullPointerException e) {
					Log.d("ServerRequests", e.getMessage() +  " processBroadcastReceiver():: trouble");
					e.printStackTrace();
					problemState = true;
				}
				return problemState;
			}
			protected void notifyBroadcastProcessed(Boolean result) {
				if (owner.taskCallbacks != null) {
				owner.taskCallbacks.onResult(result, 29, message);
				}
			}			
		}
