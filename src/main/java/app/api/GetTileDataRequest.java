package app.api;

import app.api.model.TileData;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

/**
 * Request for the method "gettiledata".
 */
public class GetTileDataRequest extends EndpointRequest<TileData> {

  final EndpointClient client;

  @Key
  private String clanname;

  /**
   * Integer rather than int, so a caller can pass null and it is handed to Preconditions.checkNotNull in the
   * constructor.
   */
  @Key
  private Integer x;

  @Key
  private Integer y;

  @Key
  private Integer zoom;

  /**
   * Every inherited hook goes through setParam so chained calls keep the GetTileDataRequest type.
   */
  @Override
  public EndpointRequest set(String name, Object value) {
    return this.setParam(name, value);
  }

  /**
   * Create a request for the method "gettiledata".
   *
   * @param clanname
   * @param x
   * @param y
   * @param zoom
   */
  protected GetTileDataRequest(EndpointClient client, String clanname, Integer x, Integer y, Integer zoom) {
    // No body for GET. All four parameters are stored after super(...) returns, in the order
    // clanname, x, y, zoom.
    super(client, "GET", "gettiledata", null, TileData.class);
    this.client = client;
    this.clanname = Preconditions.checkNotNull(clanname, "Required parameter clanname must be specified.");
    this.x = Preconditions.checkNotNull(x, "Required parameter x must be specified.");
    this.y = Preconditions.checkNotNull(y, "Required parameter y must be specified.");
    this.zoom = Preconditions.checkNotNull(zoom, "Required parameter zoom must be specified.");
  }

  public GetTileDataRequest setParam(String name, Object value) {
    return (GetTileDataRequest) super.set(name, value);
  }
}
