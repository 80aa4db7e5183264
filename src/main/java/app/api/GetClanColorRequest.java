package app.api;

import app.api.model.TileData;
import com.google.b.a.f.ac;
import com.google.b.a.f.ak;
import com.google.b.a.f.x;

/**
 * Request for the method "getclancolor".
 */
public class GetClanColorRequest extends EndpointRequest<TileData> {

  /**
   * Set after super(...) so it refers to the same client the base request was built with.
   */
  final EndpointClient client;

  @ac
  private String clanname;

  /**
   * All four inherited setter hooks route to setParam, so chained calls keep the
   * GetClanColorRequest type.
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
   * Create a request for the method "getclancolor".
   *
   * @param clanname
   */
  protected GetClanColorRequest(EndpointClient client, String clanname) {
    // GET carries no body, hence null; TileData.class must match the type argument.
    super(client, "GET", "getclancolor", null, TileData.class);
    this.client = client;
    this.clanname = ak.a(clanname, "Required parameter clanname must be specified.");
  }

  public GetClanColorRequest setParam(String name, Object value) {
    return (GetClanColorRequest) super.f(name, value);
  }
}
