package app.api;

import app.api.model.PixelUpdate;

/**
 * Request for the method "updateWorldPixelsByClanDB".
 */
public class UpdatePixelsRequest extends EndpointRequest<Void> {

  final EndpointClient client;

  /**
   * Every inherited hook goes through setParam so chained calls keep the UpdatePixelsRequest type.
   */
  @Override
  public EndpointRequest set(String name, Object value) {
    return this.setParam(name, value);
  }

  /**
   * Create a request for the method "updateWorldPixelsByClanDB".
   *
   * @param content the {@link PixelUpdate}
   */
  protected UpdatePixelsRequest(EndpointClient client, PixelUpdate content) {
    // PUT with content as the body and Void.class as the response type. The clan name travels
    // inside content, not as a field of this request.
    super(client, "PUT", "updateWorldPixelsByClanDB", content, Void.class);
    this.client = client;
  }

  public UpdatePixelsRequest setParam(String name, Object value) {
    return (UpdatePixelsRequest) super.set(name, value);
  }
}
