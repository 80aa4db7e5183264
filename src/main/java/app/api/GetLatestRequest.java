package app.api;

import app.api.model.TileData;
import com.google.b.a.f.ac;
import com.google.b.a.f.ak;
import com.google.b.a.f.x;

/**
 * Request for the method "getlatest".
 */
public class GetLatestRequest extends EndpointRequest<TileData> {

  final EndpointClient client;

  @ac
  private Long asoftime;

  @ac
  private String clanname;

  /**
   * Every inherited hook goes through setParam so chained calls keep the GetLatestRequest type.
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
   * Create a request for the method "getlatest".
   *
   * @param asoftime
   * @param clanname
   */
  protected GetLatestRequest(EndpointClient client, Long asoftime, String clanname) {
    // Same response type as getclancolor and gettiledata: TileData.
    super(client, "GET", "getlatest", null, TileData.class);
    this.client = client;
    // asoftime is handled before clanname. Both are boxed, so either may arrive null.
    this.asoftime = ak.a(asoftime, "Required parameter asoftime must be specified.");
    this.clanname = ak.a(clanname, "Required parameter clanname must be specified.");
  }

  public GetLatestRequest setParam(String name, Object value) {
    return (GetLatestRequest) super.f(name, value);
  }
}
