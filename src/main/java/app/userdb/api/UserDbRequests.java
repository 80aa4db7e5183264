package app.userdb.api;

import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;

import java.io.IOException;

/**
 * Service definition for UserDb (v1).
 */
public class UserDbRequests extends AbstractGoogleJsonClient {

    // Checks that a supported google-api-client version is present.
    static {
        // The check passes only when MAJOR_VERSION equals 1 and MINOR_VERSION is at least 15. A higher MAJOR_VERSION fails even if MINOR_VERSION
        // is large enough.
        com.google.api.client.util.Preconditions.checkState(com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION == 1 && com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION >= 15,
                "You are currently running with version %s of google-api-client. " +
                        "You need at least version 1.15 of google-api-client to run version " +
                        "1.19.0 of the userdbendpoint library.", com.google.api.client.googleapis.GoogleUtils.VERSION);
    }

    /**
     * Creates a request for the "doRegistration" method and initializes it.
     *
     * @param regId registration id for the request path
     * @return the request
     */
    public RegisterRequest register(String regId) throws IOException {
        // The request passes through initialize(...) before it is returned, so the caller never gets it
        // ahead of that step.
        RegisterRequest result = new RegisterRequest(this, regId);
        initialize(result);
        return result;
    }

    /**
     * The constructor is package-private, so outside code obtains an instance only through
     * UserDbEndpoint.requests().
     */
    UserDbRequests(UserDbEndpoint userDbEndpoint) {
        super(userDbEndpoint);
    }

    @Override
    protected void initialize(AbstractGoogleClientRequest<?> googleClientRequest) throws IOException {
        super.initialize(googleClientRequest);
    }

}
