package app.userdb.api;

/**
 * Service definition for UserDb (v1).
 */
public class UserDbRequests extends com.google.b.a.b.d.a.a_2 {

    // Checks that a supported google-api-client version is present.
    static {
        // The check passes only when a equals 1 and b is at least 15. A higher a fails even if b
        // is large enough.
        com.google.b.a.f.ak.b(com.google.b.a.b.a_2.a == 1 && com.google.b.a.b.a_2.b >= 15,
                "You are currently running with version %s of google-api-client. " +
                        "You need at least version 1.15 of google-api-client to run version " +
                        "1.19.0 of the userdbendpoint library.", com.google.b.a.b.a_2.d);
    }

    /**
     * Creates a request for the "doRegistration" method and initializes it.
     *
     * @param regId registration id for the request path
     * @return the request
     */
    public RegisterRequest register(String regId) {
        // The request passes through a(...) before it is returned, so the caller never gets it
        // ahead of that step.
        RegisterRequest result = new RegisterRequest(this, regId);
        a(result);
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
    protected void a(com.google.b.a.b.d.c<?> googleClientRequest) {
        super.a(googleClientRequest);
    }

}
