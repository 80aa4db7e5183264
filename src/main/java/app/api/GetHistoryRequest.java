/*
 * Builds a bodiless GET request for the gethistory method, with the response parsed into
 * ClanHistory; the constructor requires a non-null clanname, and set routes through setParam so
 * chained calls keep the GetHistoryRequest type.
 */
package app.api;

import app.api.model.ClanHistory;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

/**
 * Request for the method "gethistory".
 */
public class GetHistoryRequest extends EndpointRequest<ClanHistory> {

  final EndpointClient client;

  @Key
  private String clanname;

  @Override
  public EndpointRequest set(String name, Object value) {
    return this.setParam(name, value);
  }

  /**
   * Create a request for the method "gethistory".
   *
   * @param clanname
   */
  protected GetHistoryRequest(EndpointClient client, String clanname) {
    super(client, "GET", "gethistory", null, ClanHistory.class);
    this.client = client;
    // A null clanname throws NullPointerException here, before any request is sent.
    this.clanname = Preconditions.checkNotNull(clanname, "Required parameter clanname must be specified.");
  }

  public GetHistoryRequest setParam(String name, Object value) {
    return (GetHistoryRequest) super.set(name, value);
  }
}
