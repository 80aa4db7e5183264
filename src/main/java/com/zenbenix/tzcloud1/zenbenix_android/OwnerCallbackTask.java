package com.zenbenix.tzcloud1.zenbenix_android;

import app.api.EndpointRequest;
import app.api.EndpointRequestInitializer;

/**
* Request initializer that marks every endpoint request as requiring authorization.
*/
		class OwnerCallbackTask	 extends EndpointRequestInitializer {
			
		final ServerRequests owner;

		OwnerCallbackTask(ServerRequests requests) {
			owner = requests;
		}
		
		/**
		 * Runs for every request built with this initializer, so every call is flagged to require
		 * authorization.
		 */
		@Override	protected void customizeRequest(EndpointRequest<?> request) {
			request.setRequireAuth(true);
		}
		
	}
