package app.api;

import com.google.b.a.c.t;
import com.google.b.a.c.z;

/**
 * Builder for {@link EndpointClient}.
 */
public final class EndpointClientBuilder extends com.google.b.a.b.d.a.b_2 {

  /**
   * These overrides map the inherited single-letter setters onto the with* methods. a(String) sets
   * the application name but b(String) sets the root URL, so keep each mapping as it is.
   */
  @Override
  public com.google.b.a.b.d.b_2 a(com.google.b.a.b.d.f httpRequestInitializer) {
    return withRequestInitializer(httpRequestInitializer);
  }

  @Override
  public com.google.b.a.b.d.b_2 a(String applicationName) {
    return withApplicationName(applicationName);
  }

  @Override
  public com.google.b.a.b.d.a.b_2 b(com.google.b.a.b.d.f httpRequestInitializer) {
    return withRequestInitializer(httpRequestInitializer);
  }

  @Override
  public com.google.b.a.b.d.b_2 b(String rootUrl) {
    return withRootUrl(rootUrl);
  }

  @Override
  public com.google.b.a.b.d.b_2 c(String servicePath) {
    return withServicePath(servicePath);
  }

  @Override
  public com.google.b.a.b.d.a.b_2 d(String applicationName) {
    return withApplicationName(applicationName);
  }

  @Override
  public com.google.b.a.b.d.a.b_2 e(String rootUrl) {
    return withRootUrl(rootUrl);
  }

  @Override
  public com.google.b.a.b.d.a.b_2 f(String servicePath) {
    return withServicePath(servicePath);
  }

  /**
   * @param transport the transport to use for requests
   * @param jsonFactory the factory to use to parse JSON
   * @param httpRequestInitializer the HTTP request initializer
   */
  public EndpointClientBuilder(z transport, com.google.b.a.d.c jsonFactory,
      t httpRequestInitializer) {
    // Root URL and service path are fixed defaults here; withRootUrl and withServicePath pass
    // other values on through super.e and super.f.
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

  /**
   * Each with* method casts the inherited result back to EndpointClientBuilder so calls chain; the
   * cast throws ClassCastException if super returns another type.
   */
  public EndpointClientBuilder withApplicationName(String applicationName) {
    return (EndpointClientBuilder) super.d(applicationName);
  }

  public EndpointClientBuilder withRootUrl(String rootUrl) {
    return (EndpointClientBuilder) super.e(rootUrl);
  }

  public EndpointClientBuilder withServicePath(String servicePath) {
    return (EndpointClientBuilder) super.f(servicePath);
  }

  public EndpointClientBuilder withRequestInitializer(com.google.b.a.b.d.f httpRequestInitializer) {
    return (EndpointClientBuilder) super.b(httpRequestInitializer);
  }
}
