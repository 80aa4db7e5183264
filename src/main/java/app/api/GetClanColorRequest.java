package app.api;

import app.api.model.TileData;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

/**
 * Request for the method "getclancolor".
 */
public class GetClanColorRequest extends EndpointRequest<TileData> {

  /**
   * Set after super(...) so it refers to the same client the base request was built with.
   */
  final EndpointClient client;

  @Key
  private String clanname;

  /**
   * The inherited setter hook routes to setParam, so chained calls keep the
   * GetClanColorRequest type.
   */
  @Override
  public EndpointRequest set(String name, Object value) {
    return this.setParam(name, value);
  }

  /**
   * Create a request for the method "getclancolor".
   *
   * @param clanname
   */
  protected GetClanColorRequest(EndpointClient client, String clanname) {
    // GET carries no body, hence null; TileData.class must match the type argument.
    super(client, "GET", "getclancolor", null, TileData.class);
    this.client = client;
    this.clanname = Preconditions.checkNotNull(clanname, "Required parameter clanname must be specified.");
  }

  public GetClanColorRequest setParam(String name, Object value) {
    return (GetClanColorRequest) super.set(name, value);
  }
}
