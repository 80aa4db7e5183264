/*
 * Builds a bodiless GET request for the getlatest method, with the response parsed into TileData,
 * carrying two required @Key values, asoftime and clanname; set routes through setParam so chained
 * calls keep the GetLatestRequest type.
 */
package app.api;

import app.api.model.TileData;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

/**
 * Request for the method "getlatest".
 */
public class GetLatestRequest extends EndpointRequest<TileData> {

  final EndpointClient client;

  @Key
  private Long asoftime;

  @Key
  private String clanname;

  @Override
  public EndpointRequest set(String name, Object value) {
    return this.setParam(name, value);
  }

  /**
   * Create a request for the method "getlatest".
   *
   * @param asoftime
   * @param clanname
   */
  protected GetLatestRequest(EndpointClient client, Long asoftime, String clanname) {
    super(client, "GET", "getlatest", null, TileData.class);
    this.client = client;
    // The checks run in order, so when both arguments are null the asoftime message is the one
    // thrown.
    this.asoftime = Preconditions.checkNotNull(asoftime, "Required parameter asoftime must be specified.");
    this.clanname = Preconditions.checkNotNull(clanname, "Required parameter clanname must be specified.");
  }

  public GetLatestRequest setParam(String name, Object value) {
    return (GetLatestRequest) super.set(name, value);
  }
}
