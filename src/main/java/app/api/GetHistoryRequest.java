package app.api;

import app.api.model.ClanHistory;
import com.google.b.a.f.ac;
import com.google.b.a.f.ak;
import com.google.b.a.f.x;

/**
 * Request for the method "gethistory".
 */
public class GetHistoryRequest extends EndpointRequest<ClanHistory> {

  final EndpointClient client;

  @ac
  private String clanname;

  /**
   * Every inherited hook goes through setParam so chained calls keep the GetHistoryRequest type.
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
   * Create a request for the method "gethistory".
   *
   * @param clanname
   */
  protected GetHistoryRequest(EndpointClient client, String clanname) {
    // No body for GET. ClanHistory.class matches the type argument, and its items are TileData
    // entries.
    super(client, "GET", "gethistory", null, ClanHistory.class);
    this.client = client;
    this.clanname = ak.a(clanname, "Required parameter clanname must be specified.");
  }

  public GetHistoryRequest setParam(String name, Object value) {
    return (GetHistoryRequest) super.f(name, value);
  }
}
