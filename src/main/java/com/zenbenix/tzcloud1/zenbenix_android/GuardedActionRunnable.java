package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.Context;

class GuardedActionRunnable implements Runnable {
	final ServerRequests owner;
	final MainMessageHandler action;
	final boolean flag; 
	final String text;
	final Context context;
	GuardedActionRunnable(ServerRequests owner, Context context, MainMessageHandler a, boolean b, String t) {
		this.owner = owner;
		this.context = context;
		action = a;
		flag = b;
		text = t;
	}	
	@Override
	public void run() {
	  // inProgress is true only while one animation iteration runs. If that call throws, the flag
	  // is left true.
	  if (owner.taskCallbacks != null) {
	    owner.inProgress = true;
		owner.runAnimationIteration(context, action, flag, text);
		owner.inProgress = false;
	  }
}
}
