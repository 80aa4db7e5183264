/*
 * Common base of the userdbendpoint request types; it only passes the UserDbRequests client, HTTP
 * method, path template, body and response class up to the Google JSON client request.
 */
package app.userdb.api;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;

/**
 * Base of the userdbendpoint requests.
 */
public abstract class ApiRequest<T> extends AbstractGoogleJsonClientRequest<T> {

    protected ApiRequest(UserDbRequests client, String method, String uriTemplate, Object content,
                         Class<T> responseClass) {
        super(client, method, uriTemplate, content, responseClass);
    }
}
