package app.api;

import app.api.model.TileData;
import com.google.b.a.f.ac;
import com.google.b.a.f.ak;
import com.google.b.a.f.x;

/**
 * Request for the method "gettiledata".
 */
public class GetTileDataRequest extends EndpointRequest<TileData> {

  final EndpointClient client;

  @ac
  private String clanname;

  /**
   * Integer rather than int, so a caller can pass null and it is handed to ak.a in the
   * constructor.
   */
  @ac
  private Integer x;

  @ac
  private Integer y;

  @ac
  private Integer zoom;

  /**
   * Every inherited hook goes through setParam so chained calls keep the GetTileDataRequest type.
   */
  @Override
  public com.google.b.a.b.d.c a(String name, Object value) {
    return this.setParam(name, value);
  }

  @Override
  public com.google.b.a.b.d.a.c b(String name, Object value) {
    return this.setParam(name, value);
  }

  @Override
  public x c(String name, Object value) {
    return this.setParam(name, value);
  }

  @Override
  public EndpointRequest f(String name, Object value) {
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
    this.clanname = ak.a(clanname, "Required parameter clanname must be specified.");
    this.x = ak.a(x, "Required parameter x must be specified.");
    this.y = ak.a(y, "Required parameter y must be specified.");
    this.zoom = ak.a(zoom, "Required parameter zoom must be specified.");
  }

  public GetTileDataRequest setParam(String name, Object value) {
    return (GetTileDataRequest) super.f(name, value);
  }
}
