// Stand-in for the game server's store, held in memory: loaded from the seed file and changed only by
// what the app sends. Seed keys (the app's JSON models): accounts [Account2], clans [PixelUpdate: name,
// colour, counts], beings [Being], history {clan name: [TileData frames]}, scaledNow (the game time
// the beings' times were written at).
package gameserver;

import app.account.Account2;
import app.api.model.ClanHistory;
import app.api.model.ClanSummary;
import app.api.model.GeoPoint;
import app.api.model.PixelUpdate;
import app.api.model.Scoreboard;
import app.api.model.TileData;
import app.userdb.model.Being;
import app.userdb.model.Location;
import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;
import com.zenbenix.tzcloud1.geom.Constants;
import com.zenbenix.tzcloud1.geom.LatLonPoint;
import com.zenbenix.tzcloud1.geom.MapMath;
import com.zenbenix.tzcloud1.geom.TileIndex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameStore extends GenericJson {

    @Key
    List<Account2> accounts;

    @Key
    List<PixelUpdate> clans;

    @Key
    List<Being> beings;

    @Key
    Map<String, List<TileData>> history;

    /** The scaled game time the seed's being times were written at. */
    @Key
    @com.google.api.client.json.JsonString
    Long scaledNow;

    /** Moves the seed's being times to the game time now, so the beings keep the ages the seed gives them. */
    void moveToNow() {
        long delta = MapMath.currentScaledDate().getTime() - scaledNow;
        for (Being being : beings) {
            being.setBirthday(being.getBirthday() + delta);
            being.setTimestampLoc(being.getTimestampLoc() + delta);
        }
    }

    /**
     * The device id goes to the account that asks: the one the request's token names (the auth stand-in's
     * token is "stand-in:<account name>:<scope>"); null for an account the store doesn't hold.
     */
    synchronized Account2 register(String authorization, String regId) {
        Account2 account = null;
        for (Account2 held : accounts) {
            if (authorization != null
                    && authorization.startsWith("Bearer stand-in:" + held.get("emailAddress") + ":")) {
                account = held;
            }
        }
        if (account == null) {
            return null;
        }
        List<String> ids = account.getRegistrationIDs();
        if (ids == null) {
            ids = new ArrayList<String>();
            account.set("registrationIDs", ids);
        }
        if (!ids.contains(regId)) {
            ids.add(regId);
        }
        return account;
    }

    synchronized Being being(Long id) {
        for (Being being : beings) {
            if (id.equals(being.getId())) {
                return being;
            }
        }
        return null;
    }

    synchronized List<Being> members(String clanName) {
        List<Being> members = new ArrayList<Being>();
        for (Being being : beings) {
            if (clanName.equals(being.getClanName())) {
                members.add(being);
            }
        }
        return members;
    }

    /**
     * The clan's chief (else its first member), carrying in followedBy the tile queue that
     * GetClanTilesTask reads: the count n of clan tiles, the n zoom-6 tile ids where members
     * are, then the tile ids of their destinations elsewhere.
     */
    synchronized Being clanBeing(String clanName) {
        List<Being> members = members(clanName);
        if (members.isEmpty()) {
            return null;
        }
        Being chief = members.get(0);
        Set<Long> clanTiles = new LinkedHashSet<Long>();
        Set<Long> visitTiles = new LinkedHashSet<Long>();
        for (Being being : members) {
            if (Boolean.TRUE.equals(being.getIsChiefQ())) {
                chief = being;
            }
            if (being.getLocation() != null) {
                clanTiles.add(MapMath.encodeTileIndex(tile(being.getLocation(), 6)));
            }
            if (being.getDestination() != null) {
                visitTiles.add(MapMath.encodeTileIndex(tile(being.getDestination(), 6)));
            }
        }
        visitTiles.removeAll(clanTiles);
        List<Long> queue = new ArrayList<Long>();
        queue.add((long) clanTiles.size());
        queue.addAll(clanTiles);
        queue.addAll(visitTiles);
        return chief.copy().setFollowedBy(queue);
    }

    /**
     * Keeps each being in place of the stored one with its id.
     */
    synchronized List<Being> store(List<Being> sent) {
        for (Being being : sent) {
            int i = 0;
            while (i < beings.size() && !beings.get(i).getId().equals(being.getId())) {
                i++;
            }
            if (i < beings.size()) {
                beings.set(i, being);
            } else {
                beings.add(being);
            }
        }
        return sent;
    }

    synchronized TileData clanColor(String clanName) {
        PixelUpdate clan = clan(clanName);
        return clan == null ? null : new TileData().setField("timestamp", clan.get("color"));
    }

    /**
     * Every located being as a pixel (its zoom-11 tile) in its own colour.
     */
    synchronized TileData latest(Long asOfTime) {
        return pixels(beings, new TileData().setField("timestamp", asOfTime));
    }

    synchronized ClanHistory history(String clanName) {
        return new ClanHistory().setField("items", history.get(clanName));
    }

    synchronized Scoreboard scoreboard() {
        return new Scoreboard().setField("items", clans);
    }

    /**
     * The beings located in tile x, y at zoom, each as the ClanSummary TileDotManager.addLocations
     * reads (sign of the id = sex, status ONE for a female with a mate, as Dot sets it) and as a
     * pixel. zalreVioMinis stays unset for a tile without beings.
     */
    synchronized TileData tile(int x, int y, int zoom) {
        TileIndex index = new TileIndex(x, y, zoom);
        List<Being> inTile = new ArrayList<Being>();
        List<ClanSummary> summaries = new ArrayList<ClanSummary>();
        for (Being being : beings) {
            if (being.getLocation() != null && index.equals(tile(being.getLocation(), zoom))) {
                inTile.add(being);
                boolean female = Boolean.TRUE.equals(being.getSex());
                summaries.add(new ClanSummary()
                        .setField("clan", being.getClanName())
                        .setField("color", being.getColor())
                        .setField("following", being.getFollowing())
                        .setField("geoPt", geoPoint(being.getLocation()))
                        .setField("id", female ? being.getId() : -being.getId())
                        .setField("locationHistory", geoPoints(being.getLocationHistory()))
                        .setField("status", female && being.getMate() != null ? Constants.ONE : Constants.ZERO));
            }
        }
        TileData tile = pixels(inTile, new TileData().setField("id", MapMath.encodeTileIndex(index)));
        return summaries.isEmpty() ? tile : tile.setField("zalreVioMinis", summaries);
    }

    /**
     * Keeps the clan's record and adds the world as it is now to the clan's history.
     */
    synchronized void updatePixels(PixelUpdate update) {
        PixelUpdate old = clan(update.getClanName());
        clans.remove(old);
        if (update.get("color") == null && old != null) { // an update without a colour keeps the clan's colour
            update.setField("color", old.get("color"));
        }
        clans.add(update);
        List<TileData> frames = history.get(update.getClanName());
        if (frames == null) {
            frames = new ArrayList<TileData>();
            history.put(update.getClanName(), frames);
        }
        frames.add(latest(System.currentTimeMillis()));
    }

    private PixelUpdate clan(String clanName) {
        for (PixelUpdate clan : clans) {
            if (clanName.equals(clan.getClanName())) {
                return clan;
            }
        }
        return null;
    }

    private static TileData pixels(List<Being> located, TileData data) {
        List<Long> pixels = new ArrayList<Long>();
        List<Long> colors = new ArrayList<Long>();
        for (Being being : located) {
            if (being.getLocation() != null) {
                pixels.add(MapMath.encodeTileIndex(tile(being.getLocation(), 11)));
                colors.add(being.getColor());
            }
        }
        return data.setField("pixelLocations", pixels).setField("colors", colors);
    }

    private static GeoPoint geoPoint(Location location) {
        return new GeoPoint().setLatitude(location.getLatitude()).setLongitude(location.getLongitude());
    }

    private static List<GeoPoint> geoPoints(List<Location> locations) {
        List<GeoPoint> points = new ArrayList<GeoPoint>();
        if (locations != null) {
            for (Location location : locations) {
                points.add(geoPoint(location));
            }
        }
        return points;
    }

    private static TileIndex tile(Location location, int zoom) {
        return MapMath.latLonToTile(new LatLonPoint(location.getLatitude(), location.getLongitude()), zoom);
    }
}
