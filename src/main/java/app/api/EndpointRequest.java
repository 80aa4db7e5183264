/*
 * Base for the worldimagedbendpoint requests. It hands the client, HTTP method, path template,
 * body and response class to the Google JSON client request, and adds a requireAuth flag that
 * executeUnparsed checks before anything is sent. Set the flag before execution for the check to
 * take effect.
 */
package app.api;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpResponse;

import java.io.IOException;

/**
 * Base of the worldimagedbendpoint requests.
 */
public abstract class EndpointRequest<T> extends AbstractGoogleJsonClientRequest<T> {

  /** Set by a request initializer: the request is not sent without the account's credential. */
  private boolean requireAuth;

  protected EndpointRequest(EndpointClient client, String method, String uriTemplate, Object content,
      Class<T> responseClass) {
    super(client, method, uriTemplate, content, responseClass);
  }

  public void setRequireAuth(boolean requireAuth) {
    this.requireAuth = requireAuth;
  }

  /** A request that requires authorization fails here when its client was built without a credential. */
  @Override
  public HttpResponse executeUnparsed() throws IOException {
    // The check looks only at whether the client's request factory has an initializer. With none,
    // the call throws IOException before any HTTP traffic, so callers get the same exception type
    // as for a network failure.
    if (requireAuth && getAbstractGoogleClient().getRequestFactory().getInitializer() == null) {
      throw new IOException("authorization required: no credential");
    }
    return super.executeUnparsed();
  }
}
