package app.userdb.api;

import com.google.b.a.b.d.f;
import com.google.b.a.c.t;
import com.google.b.a.c.z;

/**
 * Configures and creates the {@link UserDbRequests} service.
 */
public final class UserDbEndpoint extends com.google.b.a.b.d.a.b_2 {

    /**
     * Each call builds a fresh UserDbRequests bound to this endpoint, and nothing here caches it.
     */
    public UserDbRequests requests() {
        return new UserDbRequests(this);
    }


    /**
     * Each inherited setter override below forwards to the typed setter with the same meaning, so
     * every path returns UserDbEndpoint.
     */
    @Override
    public com.google.b.a.b.d.a.b_2 b(f googleClientRequestInitializer) {
        return setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }

    @Override
    public com.google.b.a.b.d.b_2 a(f googleClientRequestInitializer) {
        return setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }

    @Override
    public com.google.b.a.b.d.b_2 a(String rootUrl) {
        return setRootUrl(rootUrl);
    }

    @Override
    public com.google.b.a.b.d.b_2 b(String servicePath) {
        return setServicePath(servicePath);
    }

    @Override
    public com.google.b.a.b.d.b_2 c(String applicationName) {
        return setApplicationName(applicationName);
    }

    @Override
    public com.google.b.a.b.d.a.b_2 d(String rootUrl) {
        return setRootUrl(rootUrl);
    }

    @Override
    public com.google.b.a.b.d.a.b_2 e(String servicePath) {
        return setServicePath(servicePath);
    }

    @Override
    public com.google.b.a.b.d.a.b_2 f(String applicationName) {
        return setApplicationName(applicationName);
    }

    /**
     * Constructor.
     *
     * @param transport HTTP transport
     * @param jsonFactory JSON factory
     * @param httpRequestInitializer HTTP request initializer
     */
    public UserDbEndpoint(z transport, com.google.b.a.d.c jsonFactory,
                          t httpRequestInitializer) {
        // The root URL and service path are fixed defaults. setRootUrl and setServicePath can
        // replace them after construction.
        super(transport, jsonFactory,
                "https://userdb-api.example/_ah/api/",
                "userdbendpoint/v1/userdbendpoint/", httpRequestInitializer, false);
    }

    /**
     * This calls super.d directly rather than d, so it does not loop back through the d override,
     * which calls setRootUrl.
     */
    public UserDbEndpoint setRootUrl(String rootUrl) {
        return (UserDbEndpoint)super.d(rootUrl);
    }


    /**
     * This calls super.e directly, which avoids recursion through the e override.
     */
    public UserDbEndpoint setServicePath(String servicePath) {
        return (UserDbEndpoint)super.e(servicePath);
    }

    /**
     * This calls super.f directly, which avoids recursion through the f override.
     */
    public UserDbEndpoint setApplicationName(String applicationName) {
        return (UserDbEndpoint)super.f(applicationName);
    }


    /**
     * This calls super.b directly, which avoids recursion through the b override.
     */
    public UserDbEndpoint setGoogleClientRequestInitializer(f
                                                                    googleClientRequestInitializer) {
        return (UserDbEndpoint)super.b(googleClientRequestInitializer);
    }
}
