/*
 * Runs the app's two clients against an in-process GameServer loaded from a seed file. Each test
 * gets a fresh server in start, which stop shuts down, so writes made by one test, such as
 * updatePixels or doFight, never reach another. Both clients are built without a credential.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.account.Account2;
import app.api.EndpointClient;
import app.api.EndpointClientBuilder;
import app.api.model.PixelUpdate;
import app.api.model.TileData;
import app.userdb.api.UserDbEndpoint;
import app.userdb.api.UserDbRequests;
import app.userdb.model.Being;
import app.userdb.model.BeingBatch;
import app.userdb.model.BeingList;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import gameserver.GameServer;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The app's clients against the game-server stand-in on loopback, loaded with the sample seed. */
public class ServerClientsTest {
    private GameServer server;
    private EndpointClient tiles;

    @Before
    public void start() throws Exception {
        server = new GameServer(0, "stubs/gameserver/sample-seed.json");
        // as ClanTileProvider builds it
        tiles = new EndpointClientBuilder(new NetHttpTransport(), new GsonFactory(), null)
                .withRootUrl(server.url() + "/_ah/api/").withApplicationName("ZenbeNix").build();
    }

    @After
    public void stop() {
        server.stop();
    }

    private UserDbRequests userDb() {
        // Built fresh on every call, on the same root URL as the tile client.
        return new UserDbEndpoint(new NetHttpTransport(), new GsonFactory(), null)
                .setRootUrl(server.url() + "/_ah/api/").build();
    }

    @Test
    public void tileLatestAndColourComeFromTheStoredBeings() throws Exception {
        TileData tile = tiles.getTileData("Reds", 31, 21, 6).execute();
        // Tile 31, 21 at zoom 6 holds two entries, the second with id -102. An empty tile comes
        // back with a null list rather than an empty one.
        assertEquals(2, tile.getZalreVioMinis().size());
        assertEquals(Long.valueOf(-102), tile.getZalreVioMinis().get(1).getId());
        assertNull(tiles.getTileData("Reds", 0, 0, 6).execute().getZalreVioMinis());
        assertEquals(3, tiles.getLatest(5L, "Reds").execute().getPixelLocations().size());
        // The clan colour is returned in the timestamp field of the answer.
        assertEquals(Long.valueOf(4294901760L), tiles.getClanColor("Reds").execute().getTimestamp());
    }

    @Test
    public void pixelUpdateJoinsScoreboardAndHistory() throws Exception {
        PixelUpdate update = new PixelUpdate().setClanName("Reds").setColor(5L).setNumberOfBeings(2L)
                .setTotalResources(77L).setPixel1DLocations(new ArrayList<Long>());
        // updatePixels answers with no body, so execute gives null; the posted totals then appear
        // in the scoreboard's second row.
        assertNull(tiles.updatePixels(update).execute());
        assertEquals(Long.valueOf(77), tiles.getScoreboard("Reds").execute().getItems().get(1).getTotalResources());
        assertEquals(2, tiles.getHistory("Reds").execute().getItems().size());
    }

    @Test
    public void registrationAddsTheDeviceToTheAccount() throws Exception {
        // the token the app's credential sends for the seed's first account
        HttpHeaders token = new HttpHeaders().setAuthorization("Bearer stand-in:player@mail.example:scope");
        // Only this request carries the Authorization header.
        Account2 account = userDb().register("reg/1").setRequestHeaders(token).execute();
        assertTrue(account.getRegistrationIDs().contains("reg/1"));
    }

    @Test
    public void fightStoresAndAnswersTheTwoBeingsSent() throws Exception {
        UserDbRequests beings = userDb();
        // The resources are changed only in the local copy, so the later member read showing 7
        // means the server kept the beings as they were sent.
        Being suitor = beings.getBeing(101L).execute().setResources(7L);
        Being soughter = beings.getBeing(201L).execute();
        BeingList answer = beings.doFight(true, new BeingBatch().setList(Arrays.asList(suitor, soughter))).execute();
        assertEquals(Long.valueOf(201), answer.getItems().get(1).getId());
        assertEquals(Long.valueOf(7), beings.getAllClanMembers("Reds").execute().getItems().get(0).getResources());
        assertEquals(Arrays.asList(1L, 1375L, 1440L), beings.getBeingByClanId("Reds").execute().getFollowedBy());
    }
}
