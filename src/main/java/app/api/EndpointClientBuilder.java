package app.api;

import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

/**
 * Builder for {@link EndpointClient}.
 */
public final class EndpointClientBuilder extends AbstractGoogleJsonClient.Builder {

  /**
   * @param transport the transport to use for requests
   * @param jsonFactory the factory to use to parse JSON
   * @param httpRequestInitializer the HTTP request initializer
   */
  public EndpointClientBuilder(HttpTransport transport, JsonFactory jsonFactory,
      HttpRequestInitializer httpRequestInitializer) {
    // Root URL and service path are fixed defaults here; withRootUrl and withServicePath pass
    // other values on through super.setRootUrl and super.setServicePath.
    super(
        transport,
        jsonFactory,
        "https://api-backend.example/_ah/api/",
        "worldimagedbendpoint/v1/worldimagedbendpoint/",
        httpRequestInitializer,
        false);
  }

  /** Builds a new instance of {@link EndpointClient}. */
  public EndpointClient newClient() {
    return new EndpointClient(this);
  }

  @Override
  public EndpointClient build() {
    return newClient();
  }

  /**
   * Each with* method casts the inherited result back to EndpointClientBuilder so calls chain; the
   * cast throws ClassCastException if super returns another type.
   */
  public EndpointClientBuilder withRootUrl(String rootUrl) {
    return (EndpointClientBuilder) super.setRootUrl(rootUrl);
  }

  public EndpointClientBuilder withServicePath(String servicePath) {
    return (EndpointClientBuilder) super.setServicePath(servicePath);
  }

  public EndpointClientBuilder withApplicationName(String applicationName) {
    return (EndpointClientBuilder) super.setApplicationName(applicationName);
  }

  public EndpointClientBuilder withRequestInitializer(GoogleClientRequestInitializer requestInitializer) {
    return (EndpointClientBuilder) super.setGoogleClientRequestInitializer(requestInitializer);
  }
}
