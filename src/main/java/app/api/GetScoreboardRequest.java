/*
 * Builds a bodiless GET request for the getscoreboard method, with the JSON response parsed into
 * Scoreboard; clanname is required and is stored as a @Key value.
 */
package app.api;

import app.api.model.Scoreboard;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

/**
 * Request for the method "getscoreboard".
 */
public class GetScoreboardRequest extends EndpointRequest<Scoreboard> {

  final EndpointClient client;

  @Key
  private String clanname;

  @Override
  public EndpointRequest set(String name, Object value) {
    return this.setParam(name, value);
  }

  /**
   * Create a request for the method "getscoreboard".
   *
   * @param clanname
   */
  protected GetScoreboardRequest(EndpointClient client, String clanname) {
    super(client, "GET", "getscoreboard", null, Scoreboard.class);
    this.client = client;
    this.clanname = Preconditions.checkNotNull(clanname, "Required parameter clanname must be specified.");
  }

  /**
   * Casts the result of super.set back to GetScoreboardRequest; the set override above calls this,
   * so chained name/value calls keep this type.
   */
  public GetScoreboardRequest setParam(String name, Object value) {
    return (GetScoreboardRequest) super.set(name, value);
  }
}
