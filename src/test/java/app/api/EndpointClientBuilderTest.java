/*
 * Checks that a client built from a root URL appends the service path
 * worldimagedbendpoint/v1/worldimagedbendpoint/ and keeps the application name; buildServices
 * takes the same steps.
 */
package app.api;

import static org.junit.Assert.assertEquals;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import org.junit.Test;

public class EndpointClientBuilderTest {

  @Test
  public void clanTileProviderCallsSetRootUrlAndApplicationName() {
    EndpointClientBuilder b = new EndpointClientBuilder(new NetHttpTransport(), new GsonFactory(), null);
    b.withRootUrl("http://127.0.0.1:8080/_ah/api/");
    b.withApplicationName("ZenbeNix");
    EndpointClient c = b.newClient();
    assertEquals("http://127.0.0.1:8080/_ah/api/worldimagedbendpoint/v1/worldimagedbendpoint/", c.getBaseUrl());
    assertEquals("ZenbeNix", c.getApplicationName());
  }
}
