package app.api;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;

/**
 * Base of the worldimagedbendpoint requests.
 */
public abstract class EndpointRequest<T> extends AbstractGoogleJsonClientRequest<T> {

  protected EndpointRequest(EndpointClient client, String method, String uriTemplate, Object content,
      Class<T> responseClass) {
    super(client, method, uriTemplate, content, responseClass);
  }
}
