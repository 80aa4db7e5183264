package app.userdb.api;

import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;

import app.userdb.model.Being;
import app.userdb.model.BeingBatch;
import app.userdb.model.BeingList;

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
     * Beings calls: each one a {@link BeingRequest} on the path of its name, its path parameter
     * (if any) filled from the argument of the same name.
     */
    public BeingRequest<Being> getBeing(Long id) throws IOException {
        return beings("GET", "getBeing/{id}", null, Being.class).set("id", id);
    }

    public BeingRequest<Being> getBeingByClanId(String clanId) throws IOException {
        return beings("GET", "getBeingByClanId/{clanId}", null, Being.class).set("clanId", clanId);
    }

    public BeingRequest<BeingList> getAllClanMembers(String clanId) throws IOException {
        return beings("GET", "getAllClanMembers/{clanId}", null, BeingList.class).set("clanId", clanId);
    }

    public BeingRequest<Being> sendDestination(Being content) throws IOException {
        return beings("POST", "sendDestination", content, Being.class);
    }

    public BeingRequest<Being> secede(Being content) throws IOException {
        return beings("POST", "secede", content, Being.class);
    }

    public BeingRequest<Being> updateHeir(Being content) throws IOException {
        return beings("POST", "updateHeir", content, Being.class);
    }

    public BeingRequest<Void> updateBeings(BeingBatch content) throws IOException {
        return beings("POST", "updateBeings", content, Void.class);
    }

    public BeingRequest<BeingList> follow(BeingBatch content) throws IOException {
        return beings("POST", "follow", content, BeingList.class);
    }

    public BeingRequest<BeingList> doFight(Boolean force, BeingBatch content) throws IOException {
        return beings("POST", "doFight/{force}", content, BeingList.class).set("force", force);
    }

    public BeingRequest<BeingList> giveResources(Long ownerId, BeingBatch content) throws IOException {
        return beings("POST", "giveResources/{ownerId}", content, BeingList.class).set("ownerId", ownerId);
    }

    public BeingRequest<BeingList> sendMatingRequest(Long ownerId, BeingBatch content) throws IOException {
        return beings("POST", "sendMatingRequest/{ownerId}", content, BeingList.class).set("ownerId", ownerId);
    }

    public BeingRequest<BeingList> sendMatingAcceptance(Long ownerId, BeingBatch content) throws IOException {
        return beings("POST", "sendMatingAcceptance/{ownerId}", content, BeingList.class).set("ownerId", ownerId);
    }

    public BeingRequest<BeingList> rejectSuitor(String messageId, BeingBatch content) throws IOException {
        return beings("POST", "rejectSuitor/{messageId}", content, BeingList.class).set("messageId", messageId);
    }

    public BeingRequest<Void> sendSimpleMessage(String message, BeingBatch content) throws IOException {
        return beings("POST", "sendSimpleMessage/{message}", content, Void.class).set("message", message);
    }

    private <T> BeingRequest<T> beings(String method, String uriTemplate, Object content, Class<T> responseClass)
            throws IOException {
        BeingRequest<T> result = new BeingRequest<T>(this, method, uriTemplate, content, responseClass);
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
