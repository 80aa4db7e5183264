package app.userdb.api;

import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

/**
 * Configures and creates the {@link UserDbRequests} service.
 */
public final class UserDbEndpoint extends AbstractGoogleJsonClient.Builder {

    /**
     * Each call builds a fresh UserDbRequests bound to this endpoint, and nothing here caches it.
     */
    public UserDbRequests requests() {
        return new UserDbRequests(this);
    }

    @Override
    public UserDbRequests build() {
        return requests();
    }


    /**
     * Constructor.
     *
     * @param transport HTTP transport
     * @param jsonFactory JSON factory
     * @param httpRequestInitializer HTTP request initializer
     */
    public UserDbEndpoint(HttpTransport transport, JsonFactory jsonFactory,
                          HttpRequestInitializer httpRequestInitializer) {
        // The root URL and service path are fixed defaults. setRootUrl and setServicePath can
        // replace them after construction.
        super(transport, jsonFactory,
                "https://userdb-api.example/_ah/api/",
                "userdbendpoint/v1/userdbendpoint/", httpRequestInitializer, false);
    }

    /**
     * This calls super.setRootUrl directly rather than setRootUrl, so it does not loop back
     * into itself.
     */
    public UserDbEndpoint setRootUrl(String rootUrl) {
        return (UserDbEndpoint)super.setRootUrl(rootUrl);
    }


    /**
     * This calls super.setServicePath directly, which avoids recursion.
     */
    public UserDbEndpoint setServicePath(String servicePath) {
        return (UserDbEndpoint)super.setServicePath(servicePath);
    }

    /**
     * This calls super.setApplicationName directly, which avoids recursion.
     */
    public UserDbEndpoint setApplicationName(String applicationName) {
        return (UserDbEndpoint)super.setApplicationName(applicationName);
    }


    /**
     * This calls super.setGoogleClientRequestInitializer directly, which avoids recursion.
     */
    public UserDbEndpoint setGoogleClientRequestInitializer(GoogleClientRequestInitializer
                                                                    googleClientRequestInitializer) {
        return (UserDbEndpoint)super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }
}
