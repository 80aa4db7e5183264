/*
 * Request hook that switches off gzip content for each API request passed to onRequest, and holds
 * a ServerRequests reference.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import app.userdb.api.ApiRequest;
import app.userdb.api.RequestBase;

class FlagRefreshCallback extends RequestBase {
    final ServerRequests requests;
    FlagRefreshCallback(ServerRequests requests) {
        this.requests = requests;
    }
    @Override
    protected void onRequest(ApiRequest<?> request) {
        request.setDisableGZipContent(true);
    }
}
