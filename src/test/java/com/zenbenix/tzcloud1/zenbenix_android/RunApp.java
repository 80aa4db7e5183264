/*
 * Starts the app as a player would and prints what it shows, and also serves the other tests as a
 * shared helper. serve starts the local GameServer from the sample seed and sets the URL property;
 * open adds a device account and builds ActivityMain; runUntil advances the main looper and real
 * time together while a condition is polled. The static server is shared, and the tests stop it in
 * their @After methods. run waits for the world, for the first clan upload and for a later
 * periodic move, zooms out, and prints the beings' moves, the view tree and the overlay tiles.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.userdb.model.Location;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.Tile;
import gameserver.GameServer;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command (README): the game-server stand-in with the sample seed, the server setting pointed at it, a
 * Google account on the device, and ActivityMain under Robolectric until the world screen shows; then what is
 * on screen and the log. Not a test (surefire's default names leave it out): run it with -Dtest=RunApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    static GameServer server;

    static ActivityMain start() throws Exception {
        // serve comes first, so the server's URL property is already set when the activity is
        // built.
        serve();
        return open();
    }

    /** The game-server stand-in with the sample seed, and the server setting pointed at it. */
    static void serve() throws Exception {
        server = new GameServer(0, "stubs/gameserver/sample-seed.json");
        System.setProperty("gameserver.url", server.url());
    }

    /** A Google account on the device, and ActivityMain as Robolectric starts it. */
    static ActivityMain open() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("player@mail.example", "com.google"));
        // setup takes the activity through its create, start and resume steps before it is
        // returned.
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    /** Runs the main looper and its clock (background tasks run on their own threads) until done, 20 s at most. */
    static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        return runUntil(done, 20);
    }

    static boolean runUntil(BooleanSupplier done, int seconds) throws InterruptedException {
        // Each step moves the looper's clock 50 ms and sleeps 50 ms of real time for the
        // background threads, so 20 seconds means 400 steps. The condition is checked once more
        // after the loop, so success on the last step still counts.
        for (int i = 0; i < 20 * seconds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /** Where the app holds its clan's beings, by id. */
    private static Map<Long, String> clanPlaces() {
        // A TreeMap keeps ids in order, so the before and after listings print in the same order.
        Map<Long, String> places = new TreeMap<Long, String>();
        for (BeingWrapper unit : TileDotManager.getInstance().getClanUnits()) {
            Location location = unit.getBeing().getLocation();
            places.put(unit.getId(), location.getLatitude() + "," + location.getLongitude());
        }
        return places;
    }

    /** The tiles the map's overlay got from the app's tile provider, by "x/y/zoom". */
    static Map<String, Tile> tiles(ActivityMain activity) {
        // The field's map is returned as it is; callers that poll it see tiles as the overlay adds
        // them.
        return ReflectionHelpers.getField(activity.worldFragment.tileOverlay, "tiles");
    }

    private static boolean coloured(Tile tile) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length);
        // A tile counts as coloured if any pixel has non-zero alpha, scanned in row order with the
        // tile's own width.
        for (int i = 0; i < tile.width * tile.height; i++)
            if (Color.alpha(bitmap.getPixel(i % tile.width, i / tile.width)) > 0)
                return true;
        return false;
    }

    static boolean worldShown(ActivityMain activity) {
        // The world counts as shown only when the intro is gone, the world fragment is visible and
        // its start-up has been logged.
        return activity.introFragment == null && activity.worldFragment.isVisible() && ShadowLog.getLogsForTag(
                "MyWorldFragment").stream().anyMatch(log -> log.msg.equals("onStartUp"));
    }

    @Test
    public void run() throws Exception {
        // Sends Robolectric's log to standard output, so the app's log runs along with the printed
        // headings.
        ShadowLog.stream = System.out;
        ActivityMain activity = start();
        // On a first run the intro appears and the world row is picked; on a returning run this
        // wait spends its full 20 seconds before going on.
        if (runUntil(() -> activity.introFragment != null)) {
            System.out.println("== first run: the intro shows; the drawer's World row leaves it");
            activity.selectItem(1, true);
        }
        boolean shown = runUntil(() -> worldShown(activity));
        runUntil(() -> ShadowLog.getLogsForTag("MyWorldFragment").stream()
                .anyMatch(log -> log.msg.equals("onPostExecute type=51 problemsQ=false"))); // the clan's members
        // The first type 13 is awaited by prefix, whatever its problem flag, so that stopping the
        // server later does not cut off the upload.
        runUntil(() -> ShadowLog.getLogsForTag("MyWorldFragment").stream() // its first upload: the stop below cut
                .anyMatch(log -> log.msg.startsWith("onPostExecute type=13"))); // its PUT on a kept-alive connection
        Map<Long, String> places = clanPlaces();
        System.out.println("== the world runs on until the clan's next periodic move, a minute later");
        // A second type 13 marks the next periodic move; it is given 80 seconds, because it comes
        // about a minute after the first.
        runUntil(() -> ShadowLog.getLogsForTag("MyWorldFragment").stream()
                .filter(log -> log.msg.startsWith("onPostExecute type=13")).count() > 1, 80);
        Map<Long, String> moved = clanPlaces();
        System.out.println("== the map zoomed out to the whole world, as the player pinches it");
        activity.worldFragment.googleMap.moveCamera(CameraUpdateFactory.zoomTo(2));
        // Keys ending in "/2" are zoom-2 tiles only, since zoom 12 would end in "/12"; four of
        // them are awaited.
        runUntil(() -> tiles(activity).keySet().stream().filter(tile -> tile.endsWith("/2")).count() >= 4);
        ShadowLog.stream = null; // the map's tile thread logs on: the lists below stay whole
        System.out.println("== the clan's beings moved by the world (id: latitude,longitude before -> after)");
        for (Long id : places.keySet())
            System.out.println(id + ": " + places.get(id) + " -> " + moved.get(id));
        System.out.println("== on screen:");
        print(activity.getWindow().getDecorView(), "");
        System.out.println("== the clan's territory: overlay tiles the map received (x/y/zoom)");
        for (Map.Entry<String, Tile> tile : new TreeMap<String, Tile>(tiles(activity)).entrySet())
            System.out.println(tile.getKey() + (coloured(tile.getValue()) ? " coloured" : " blank"));
        // The server stops before the assertion, so it is stopped even when the world never
        // showed.
        server.stop();
        assertTrue("the world screen came up", shown);
    }

    private static void print(View view, String indent) {
        // Hidden views are skipped together with their children, so only what is on screen prints.
        if (view.getVisibility() != View.VISIBLE)
            return;
        String id = "";
        try {
            // Ids without a resource entry, such as ones assigned at runtime, throw
            // NotFoundException and are printed as their number instead.
            id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            id = " #" + view.getId();
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
