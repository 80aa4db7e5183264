package com.zenbenix.tzcloud1.zenbenix_android;

import com.google.android.gms.common.api.Status;

class ResultCallback implements com.google.android.gms.common.api.ResultCallback<com.google.android.gms.common.api.Status> {
      
    final ConnectionHandler outer;
    ResultCallback( ConnectionHandler outer){this.outer = outer;}
    
	@Override
	public void onResult(Status status) {
        // Resets the client first, then notifies the listener only if one is set.
        outer.host.client.reset();
        if(outer.host.listener != null)
        	outer.host.listener.onComplete();
	}
}
