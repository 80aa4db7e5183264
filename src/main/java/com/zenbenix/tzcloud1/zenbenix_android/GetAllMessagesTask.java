package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

class GetAllMessagesTask extends AsyncTask<Void, Void, Boolean>		{
	final ServerRequests owner;	
	final DatabaseHelper db;
	final String worldId;
	final Long timestamp;
	List<BeingRecord> messages;
	GetAllMessagesTask(ServerRequests sv, DatabaseHelper db, String worldId, Long timestamp) {
		owner = sv;
		this.db = db;
		this.worldId = worldId;
		this.timestamp = timestamp;
	}
	@Override
	protected Boolean doInBackground(Void... params) { return loadAllMessages(params); }
	@Override
	protected void onPostExecute(Boolean result) { notifyMessagesLoaded(result); }
	@Override
	protected void onPreExecute() {
		Log.d("ServerRequests", "getAllMessages");
		if (owner.taskCallbacks != null) {
		owner.taskCallbacks.onStarted(30);
		}
	}
	/**
	 * Starts as a problem. Only a non-null list from getMessages clears it, so an exception and a
	 * null result both report true.
	 */
	protected Boolean loadAllMessages(Void... v) {
		Boolean problemState = true;	
		try {
			// The database is opened on the background thread before the query.
			db.open();
			messages = db.getMessages(worldId, timestamp);
			if (messages != null) { problemState = false; }
		} catch (Exception e) {
			Log.d("ServerRequests", e.getMessage() +  " getAllMessages():: trouble");
			e.printStackTrace();
		}
		return problemState;
	}
	/**
	 * messages may be null whenever a problem is reported.
	 */
	protected void notifyMessagesLoaded(Boolean result) {
		if (owner.taskCallbacks != null) {
			owner.taskCallbacks.onResult(result, 30, messages);
		}
	}
}
