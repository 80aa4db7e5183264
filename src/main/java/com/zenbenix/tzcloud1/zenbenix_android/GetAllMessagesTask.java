/*
 * Opens the local database and loads the messages stored for a clan name and being id on a worker
 * thread. It then hands that list to taskCallbacks with task code 30.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

class GetAllMessagesTask extends AsyncTask<Void, Void, Boolean>		{
	final ServerRequests requests;	
	final DatabaseHelper db;
	final String clanName;
	final Long beingId;
	List<BeingRecord> messages;
	GetAllMessagesTask(ServerRequests serverRequests, DatabaseHelper db, String clanName, Long beingId) {
		requests = serverRequests;
		this.db = db;
		this.clanName = clanName;
		this.beingId = beingId;
	}
	@Override
	protected Boolean doInBackground(Void... params) { return loadAllMessages(params); }
	@Override
	protected void onPostExecute(Boolean result) { notifyMessagesLoaded(result); }
	@Override
	protected void onPreExecute() {
		Log.d("ServerRequests", "getAllMessages");
		if (requests.taskCallbacks != null) {
		requests.taskCallbacks.onStarted(30);
		}
	}
	protected Boolean loadAllMessages(Void... v) {
		// Starts true and is cleared only when getMessages returns a non-null list, so both an
		// exception and a null list report a problem.
		Boolean problemState = true;	
		try {
			db.open();
			messages = db.getMessages(clanName, beingId);
			if (messages != null) { problemState = false; }
		} catch (Exception e) {
			Log.d("ServerRequests", e.getMessage() +  " getAllMessages():: trouble");
			e.printStackTrace();
		}
		return problemState;
	}
	protected void notifyMessagesLoaded(Boolean result) {
		if (requests.taskCallbacks != null) {
			// messages stays null when loading failed before it was assigned.
			requests.taskCallbacks.onResult(result, 30, messages);
		}
	}
}
