package app.api;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.googleapis.services.json.CommonGoogleJsonClientRequestInitializer;

import java.io.IOException;

/**
 * Implementation of {@link CommonGoogleJsonClientRequestInitializer} that hands each
 * {@link EndpointRequest} to {@link #customizeRequest(EndpointRequest)}.
 */
public class EndpointRequestInitializer extends CommonGoogleJsonClientRequestInitializer {
  /**
   * Using final here prevents people from overriding it
   */
  @Override
  public final void initializeJsonRequest(AbstractGoogleJsonClientRequest<?> request) throws IOException {
    // super.initializeJsonRequest runs first, so customizeRequest sees the base setup. The cast throws
    // ClassCastException for any request that is not an EndpointRequest.
    super.initializeJsonRequest(request);
    customizeRequest((EndpointRequest<?>) request);
  }

  /**
   * Override this to customize request.
   */
  protected void customizeRequest(EndpointRequest<?> request) {
  }
}
