/*
 * Reports the start and end of a message acknowledgement to taskCallbacks with task code 33 and
 * hands back the acknowledged BeingRecord. It does no database or server work itself.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;
import android.util.Log;

class MessageAcknowledgedTask extends AsyncTask<Void, Void, Boolean>		{
	final ServerRequests owner;	
	final BeingRecord message;
	MessageAcknowledgedTask(ServerRequests requests, BeingRecord acknowledged) {
		owner = requests;
		message = acknowledged;
	}	
	@Override
	protected Boolean doInBackground(Void... params) { return acknowledgeMessage(params); }
	@Override
	protected void onPostExecute(Boolean result) {	notifyAcknowledged(result); }
	@Override
	protected void onPreExecute() {
		Log.d("ServerRequests", "messageMarkerAcknowledged");	
		if (owner.taskCallbacks != null) {
		owner.taskCallbacks.onStarted(33);
		}
	}			
	protected Boolean acknowledgeMessage(Void... params) {
		// no background work; always reports success
		return false;
	}
	protected void notifyAcknowledged(Boolean result) {
		if (owner.taskCallbacks != null) {
			// The result object is the record given to the constructor, unchanged.
			owner.taskCallbacks.onResult(result, 33, message);
		}
	}
}
