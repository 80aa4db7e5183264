package app.api;

/**
 * Implementation of {@link com.google.b.a.b.d.a.d} that hands each
 * {@link EndpointRequest} to {@link #customizeRequest(EndpointRequest)}.
 */
public class EndpointRequestInitializer extends com.google.b.a.b.d.a.d {
  /**
   * Using final here prevents people from overriding it
   */
  @Override
  public final void a(com.google.b.a.b.d.a.c<?> request) {
    // super.a runs first, so customizeRequest sees the base setup. The cast throws
    // ClassCastException for any request that is not an EndpointRequest.
    super.a(request);
    customizeRequest((EndpointRequest<?>) request);
  }

  /**
   * Override this to customize request.
   */
  protected void customizeRequest(EndpointRequest<?> request) {
  }
}
