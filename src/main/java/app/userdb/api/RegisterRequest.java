package app.userdb.api;

import app.account.Account2;
import com.google.b.a.f.ac;
import com.google.b.a.f.ak;
import com.google.b.a.f.x;

/**
 * Request for the "doRegistration" method.
 */
public class RegisterRequest extends ApiRequest<Account2> {

    private final UserDbRequests requests;

    /**
     * All four inherited field setters forward to setField, so each one returns a RegisterRequest.
     */
    @Override
    public com.google.b.a.b.d.c a(String fieldName, Object value) {
        return setField(fieldName, value);
    }

    @Override
    public com.google.b.a.b.d.a.c b(String fieldName, Object value) {
        return setField(fieldName, value);
    }

    @Override
    public x c(String fieldName, Object value) {
        return setField(fieldName, value);
    }

    @Override
    public ApiRequest f(String fieldName, Object value) {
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
        this.regId = ak.a(regId,
                "Required parameter regId must be specified.");
    }

    /**
     * Registration id, filled into the request path.
     */
    @ac
    private String regId;

    /**
     * The cast relies on super.f returning this request. Otherwise it throws ClassCastException.
     */
    public RegisterRequest setField(String fieldName, Object value) {
        return (RegisterRequest)super.f(fieldName, value);
    }

}
