/*
 * Holds the parameters of the beings methods as @Key fields, which the Google client reads by name
 * when it builds the request URL. A parameter is set through set(fieldName, value) or by its own
 * field.
 */
package app.userdb.api;

import com.google.api.client.util.Key;

/**
 * Request for the beings methods of the userdbendpoint service. The path parameter of a method is
 * set into the field of the same name, which fills its placeholder in the path template.
 */
public class BeingRequest<T> extends ApiRequest<T> {

    @Key
    private Long id;

    @Key
    private String clanId;

    @Key
    private Boolean force;

    @Key
    private Long ownerId;

    @Key
    private String messageId;

    @Key
    private String message;

    protected BeingRequest(UserDbRequests userDbRequests, String method, String uriTemplate, Object content,
                           Class<T> responseClass) {
        super(userDbRequests, method, uriTemplate, content, responseClass);
    }

    /**
     * Narrows the inherited set to return BeingRequest, so chained calls keep this type; the cast
     * holds because the inherited set returns the same request object.
     */
    @SuppressWarnings("unchecked")
    @Override
    public BeingRequest<T> set(String fieldName, Object value) {
        return (BeingRequest<T>) super.set(fieldName, value);
    }
}
