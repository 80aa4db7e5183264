// Stand-in for the game's server, which cannot be had: a small HTTP server on this machine's
// loopback that serves the worldimagedbendpoint and userdbendpoint calls of the app's clients from a
// GameStore loaded from a seed file. Bodies and replies are the app's own JSON models; a Void reply
// is 204, an unknown call, a missing being or clan, or a registration for an account not held 404.
// Run: mvn -q exec:java -Dexec.mainClass=gameserver.GameServer -Dexec.args="PORT SEED"
package gameserver;

import app.api.model.PixelUpdate;
import app.userdb.model.Being;
import app.userdb.model.BeingBatch;
import app.userdb.model.BeingList;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import javax.imageio.ImageIO;

public class GameServer {

    static final String WORLD = "/_ah/api/worldimagedbendpoint/v1/worldimagedbendpoint/";
    static final String USERDB = "/_ah/api/userdbendpoint/v1/userdbendpoint/";
    private static final JsonFactory JSON = GsonFactory.getDefaultInstance();
    private static final Object NO_CONTENT = new Object();

    private final GameStore store;
    private final HttpServer http;

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("game server at " + server.url());
    }

    public GameServer(int port, String seedFile) throws IOException {
        try (InputStream in = new FileInputStream(seedFile)) {
            store = JSON.fromInputStream(in, StandardCharsets.UTF_8, GameStore.class);
        }
        store.moveToNow();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        HttpHandler requests = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                GameServer.this.handle(exchange);
            }
        };
        http.createContext(WORLD, requests);
        http.createContext(USERDB, requests);
        http.createContext("/people/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                photo(exchange);
            }
        });
        http.start();
    }

    /** The value for the gameserver.url setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Stands in for the profile-photo host too (the Plus stand-in's image URLs): each photo is a plain disc. */
    private void photo(HttpExchange exchange) throws IOException {
        // The same fixed-size disc whatever account or sz the URL names, where the Google+ image
        // host gives each person's own photo at sz pixels.
        BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x1E88E5));
        g.fillOval(0, 0, 50, 50);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        boolean world = path.startsWith(WORLD);
        String[] call = path.substring((world ? WORLD : USERDB).length()).split("/");
        String arg = call.length > 1 ? URLDecoder.decode(call[1].replace("+", "%2B"), StandardCharsets.UTF_8) : null;
        Object reply = world ? world(call[0], query(exchange.getRequestURI().getRawQuery()), exchange)
                : userDb(call[0], arg, exchange);
        if (reply == NO_CONTENT || reply == null) {
            exchange.sendResponseHeaders(reply == null ? 404 : 204, -1);
        } else {
            byte[] body = JSON.toByteArray(reply);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private Object world(String call, Map<String, String> query, HttpExchange exchange) throws IOException {
        switch (call) {
            case "getclancolor":
                return store.clanColor(query.get("clanname"));
            case "gethistory":
                return store.history(query.get("clanname"));
            case "getlatest":
                return store.latest(Long.valueOf(query.get("asoftime")));
            case "getscoreboard":
                return store.scoreboard();
            case "gettiledata":
                return store.tile(Integer.parseInt(query.get("x")), Integer.parseInt(query.get("y")),
                        Integer.parseInt(query.get("zoom")));
            case "updateWorldPixelsByClanDB":
                store.updatePixels(read(exchange, PixelUpdate.class));
                return NO_CONTENT;
            default:
                return null;
        }
    }

    private Object userDb(String call, String arg, HttpExchange exchange) throws IOException {
        switch (call) {
            case "doRegistration":
                return store.register(exchange.getRequestHeaders().getFirst("Authorization"), arg);
            case "getBeing":
                return store.being(Long.valueOf(arg));
            case "getBeingByClanId":
                return store.clanBeing(arg);
            case "getAllClanMembers":
                return new BeingList().setField("items", store.members(arg));
            case "sendDestination":
            case "secede":
            case "updateHeir":
                return store.store(List.of(read(exchange, Being.class))).get(0);
            case "updateBeings":
            case "sendSimpleMessage":
                store.store(batch(exchange));
                return NO_CONTENT;
            case "follow":
            case "doFight":
            case "giveResources":
            case "sendMatingRequest":
            case "sendMatingAcceptance":
            case "rejectSuitor":
                return new BeingList().setField("items", store.store(batch(exchange)));
            default:
                return null;
        }
    }

    private static <T> T read(HttpExchange exchange, Class<T> type) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        return JSON.fromInputStream(in, StandardCharsets.UTF_8, type);
    }

    @SuppressWarnings("unchecked")
    private static List<Being> batch(HttpExchange exchange) throws IOException {
        return (List<Being>) read(exchange, BeingBatch.class).get("list");
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
