/*
 * Runs one animation iteration of ServerRequests only while taskCallbacks is set, raising
 * inProgress for the duration of the call.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.Context;

class GuardedActionRunnable implements Runnable {
	final ServerRequests requests;
	final MainMessageHandler handler;
	final boolean upload; 
	final String clanName;
	final Context context;
	GuardedActionRunnable(ServerRequests requests, Context context, MainMessageHandler messageHandler, boolean doUpload, String clan) {
		this.requests = requests;
		this.context = context;
		handler = messageHandler;
		upload = doUpload;
		clanName = clan;
	}	
	@Override
	public void run() {
	  if (requests.taskCallbacks != null) {
	    requests.inProgress = true;
		requests.runAnimationIteration(context, handler, upload, clanName);
		// Reached only when runAnimationIteration returns normally; an exception leaves inProgress
		// true.
		requests.inProgress = false;
	  }
}
}
