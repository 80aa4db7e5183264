package app.api;

import app.api.model.Scoreboard;
import com.google.b.a.f.ac;
import com.google.b.a.f.ak;
import com.google.b.a.f.x;

/**
 * Request for the method "getscoreboard".
 */
public class GetScoreboardRequest extends EndpointRequest<Scoreboard> {

  final EndpointClient client;

  @ac
  private String clanname;

  /**
   * Every inherited hook goes through setParam so chained calls keep the GetScoreboardRequest
   * type.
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
   * Create a request for the method "getscoreboard".
   *
   * @param clanname
   */
  protected GetScoreboardRequest(EndpointClient client, String clanname) {
    // No body for GET. The response is a Scoreboard, whose items are PixelUpdate entries.
    super(client, "GET", "getscoreboard", null, Scoreboard.class);
    this.client = client;
    this.clanname = ak.a(clanname, "Required parameter clanname must be specified.");
  }

  public GetScoreboardRequest setParam(String name, Object value) {
    return (GetScoreboardRequest) super.f(name, value);
  }
}
