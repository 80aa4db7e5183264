package app.api;

import app.api.model.PixelUpdate;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.util.Preconditions;

import java.io.IOException;

/**
 * Client for the worldimagedbendpoint API.
 *
 * Each factory method creates a request, initializes it with this client and returns it.
 */
public class EndpointClient extends AbstractGoogleJsonClient {

  // Fails fast when the google-api-client runtime is older than 1.15.
  static {
    // Runs once when the class is first initialised. Both parts must hold: MAJOR_VERSION must be exactly 1 and
    // MINOR_VERSION at least 15, so 1.14 fails and 2.0 fails too.
    Preconditions.checkState(com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION == 1 && com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION >= 15, "You are currently running with"
        + " version %s of google-api-client. You need at least version 1.15 of"
        + " google-api-client to run version 1.19.0 of the worldimagedbendpoint library.", com.google.api.client.googleapis.GoogleUtils.VERSION);
  }

  /**
   * Package-private; EndpointClientBuilder.newClient() calls it, passing itself.
   */
  EndpointClient(EndpointClientBuilder builder) {
    super(builder);
  }

  /**
   * Only forwards to super.initialize. Every factory method below passes its new request through here
   * before returning it.
   */
  @Override
  protected void initialize(AbstractGoogleClientRequest<?> httpClientRequest) throws IOException {
    super.initialize(httpClientRequest);
  }

  /**
   * Creates an initialized request for the method "getclancolor".
   *
   * @param clanname
   * @return the request
   */
  public GetClanColorRequest getClanColor(String clanname) throws IOException {
    // The constructor stores clanname first, so initialize(result) runs on a fully built request.
    GetClanColorRequest result = new GetClanColorRequest(this, clanname);
    initialize(result);
    return result;
  }

  /**
   * Creates an initialized request for the method "gethistory".
   *
   * @param clanname
   * @return the request
   */
  public GetHistoryRequest getHistory(String clanname) throws IOException {
    GetHistoryRequest result = new GetHistoryRequest(this, clanname);
    initialize(result);
    return result;
  }

  /**
   * Creates an initialized request for the method "getlatest".
   *
   * @param asoftime
   * @param clanname
   * @return the request
   */
  public GetLatestRequest getLatest(Long asoftime, String clanname) throws IOException {
    // asoftime is a boxed Long, so null can be passed here and reaches the constructor.
    GetLatestRequest result = new GetLatestRequest(this, asoftime, clanname);
    initialize(result);
    return result;
  }

  /**
   * Creates an initialized request for the method "getscoreboard".
   *
   * @param clanname
   * @return the request
   */
  public GetScoreboardRequest getScoreboard(String clanname) throws IOException {
    GetScoreboardRequest result = new GetScoreboardRequest(this, clanname);
    initialize(result);
    return result;
  }

  /**
   * Creates an initialized request for the method "gettiledata".
   *
   * @param clanname
   * @param x
   * @param y
   * @param zoom
   * @return the request
   */
  public GetTileDataRequest getTileData(String clanname, Integer x, Integer y, Integer zoom) throws IOException {
    // x, y and zoom are boxed Integers, so null can reach the constructor, where each goes through
    // Preconditions.checkNotNull with its own required-parameter message.
    GetTileDataRequest result = new GetTileDataRequest(this, clanname, x, y, zoom);
    initialize(result);
    return result;
  }

  /**
   * Creates an initialized request for the method "updateWorldPixelsByClanDB".
   *
   * @param content the {@link app.api.model.PixelUpdate}
   * @return the request
   */
  public UpdatePixelsRequest updatePixels(PixelUpdate content) throws IOException {
    // content becomes the PUT body; this method takes no clan name of its own.
    UpdatePixelsRequest result = new UpdatePixelsRequest(this, content);
    initialize(result);
    return result;
  }

}
