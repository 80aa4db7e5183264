/*
 * Request initializer that ClanTileProvider installs only when the server URL does not start with
 * https. It turns off gzip compression of request content on each request it customizes.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import app.api.EndpointRequest;
import app.api.EndpointRequestInitializer;

class ProviderRequestInitializer extends EndpointRequestInitializer {
    final ClanTileProvider provider;

    ProviderRequestInitializer(final ClanTileProvider clanTileProvider) {
        super();
        this.provider = clanTileProvider;
    }

    @Override
    protected void customizeRequest(final EndpointRequest<?> request) {
        request.setDisableGZipContent(true);
    }
}
