package app.userdb.api;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.googleapis.services.json.CommonGoogleJsonClientRequestInitializer;

import java.io.IOException;

/**
 * Hands each request it receives on to {@link #onRequest(ApiRequest)}.
 */
public class RequestBase extends CommonGoogleJsonClientRequestInitializer {

    /**
     * This is final, so a subclass cannot skip super.initializeJsonRequest. Customization belongs in onRequest, which
     * runs after the base handling.
     */
    @Override
    public final void initializeJsonRequest(AbstractGoogleJsonClientRequest<?> request) throws IOException {
        super.initializeJsonRequest(request);
        // Any request that is not an ApiRequest fails here with ClassCastException before
        // onRequest runs.
        onRequest((ApiRequest<?>)request);
    }

    /**
     * Called for each request passed to this initializer.
     * Override in subclass if you want to modify the request. It is empty by default.
     * @param request - the current request
     */
    protected void onRequest(ApiRequest<?> request) {

    }
}
