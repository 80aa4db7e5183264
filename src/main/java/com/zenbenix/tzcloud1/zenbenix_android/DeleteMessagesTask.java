/*
 * Deletes one stored message by id through DatabaseHelper on a worker thread and reports the
 * outcome to taskCallbacks with task code 31, passing the id back as the result.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;
import android.util.Log;

class DeleteMessagesTask extends AsyncTask<Void, Void, Boolean>		{
	final ServerRequests requests;	
	final DatabaseHelper db;
	final long messageId;
	DeleteMessagesTask(ServerRequests serverRequests, DatabaseHelper db, long messageId) {
		requests = serverRequests;
		this.db = db;
		this.messageId = messageId;
	}
	@Override
	protected Boolean doInBackground(Void... params) { return deleteMessages(params); }
	@Override
	protected void onPostExecute(Boolean result) { notifyMessagesDeleted(result); }
	@Override
	protected void onPreExecute() {
		Log.d("ServerRequests", "getAllMessages");
		if (requests.taskCallbacks != null) {
		requests.taskCallbacks.onStarted(31);
		}
	}
	protected Boolean deleteMessages(Void... v) {
		// false means no problem; only an exception from deleteMessage turns it true.
		Boolean problemState = false;	
		try {
			db.deleteMessage(messageId);
		} catch (Exception e) {
			Log.d("ServerRequests", e.getMessage() +  " deleteMessagesFromDatabase():: trouble");
			problemState = true;
			e.printStackTrace();
		}
		return problemState;
	}
	protected void notifyMessagesDeleted(Boolean result) {
		if (requests.taskCallbacks != null) {
			// The id is passed back whether or not the deletion succeeded, so the listener must
			// check result first.
			requests.taskCallbacks.onResult(result, 31, messageId);
		}
	}
}
