package app.userdb.api;

import app.account.Account2;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

/**
 * Request for the "doRegistration" method.
 */
public class RegisterRequest extends ApiRequest<Account2> {

    private final UserDbRequests requests;

    /**
     * The inherited field setter forwards to setField, so it returns a RegisterRequest.
     */
    @Override
    public ApiRequest set(String fieldName, Object value) {
        return setField(fieldName, value);
    }

    /**
     * Creates a POST request for the "doRegistration" method.
     *
     * @param regId registration id for the request path
     */
    protected RegisterRequest(UserDbRequests userDbRequests, String regId) {
        // The {regId} placeholder in the path template matches the regId field below. The response
        // is read as Account2.
        super(userDbRequests, "POST", "doRegistration/{regId}", null, Account2.class);
        this.requests = userDbRequests;
        // The stored value is whatever the check returns, and its message treats regId as
        // required.
        this.regId = Preconditions.checkNotNull(regId,
                "Required parameter regId must be specified.");
    }

    /**
     * Registration id, filled into the request path.
     */
    @Key
    private String regId;

    /**
     * The cast relies on super.set returning this request. Otherwise it throws ClassCastException.
     */
    public RegisterRequest setField(String fieldName, Object value) {
        return (RegisterRequest)super.set(fieldName, value);
    }

}
