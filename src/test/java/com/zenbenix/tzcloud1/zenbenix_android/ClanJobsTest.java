/*
 * Starts ActivityMain on the local GameServer and checks the clan's map dots, the overlay tiles,
 * the member list and the scoreboard. startWorld waits until the clan's tiles and members have
 * loaded; shows moves the map camera to one tile and scans that tile's bitmap for a colour. The
 * TileDotManager singleton is shared across tests and is cleared after each, because it outlives
 * the activity. Native graphics mode is needed so overlay tiles decode to real pixels.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Tile;
import com.syntheticlifenow.geneticempire.R;
import app.userdb.model.Being;
import com.zenbenix.tzcloud1.geom.TileIndex;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** J6, J7, J27 and J28 (JOBS.md) through ActivityMain as Robolectric starts it, on the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClanJobsTest {
    /**
     * Packed 0xRRGGBB colours without alpha; shows compares only their red, green and blue parts.
     */
    private static final int MY_CLAN = 0x1E88E5, BLUES = 0x0000FF;

    @After
    public void stop() {
        RunApp.server.stop();
        TileDotManager.getInstance().clearAll(); // the app's singleton outlives the activity
    }

    /**
     * Matches whole log messages of the world fragment's tag, so a message that only starts with
     * the text does not count.
     */
    private static boolean logged(String msg) {
        return ShadowLog.getLogsForTag("MyWorldFragment").stream().anyMatch(log -> log.msg.equals(msg));
    }

    /** The world screen once the clan's tiles (26) and members (51) are in. */
    private static ActivityMain startWorld() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrefsUtil.getPrefs(context).edit().putBoolean(context.getString(R.string.key_prefs_firstTime), false).commit();
        ActivityMain activity = RunApp.start();
        // Both the tiles (26) and the members (51) must be acknowledged before any test looks at
        // dots or tiles.
        assertTrue(RunApp.runUntil(() -> logged("onPostExecute type=26 problemsQ=false")
                && logged("onPostExecute type=51 problemsQ=false")));
        return activity;
    }

    /**
     * The map, its camera moved to the centre of tile x, y, zoom (as the player pans and zooms), got that tile from
     * the app's overlay, and it holds a fairly opaque pixel of colour rgb.
     */
    private static boolean shows(ActivityMain activity, int x, int y, int zoom, int rgb) throws Exception {
        // The inverse Web Mercator formula turns a tile index into the latitude and longitude of
        // its centre. For x 31, y 21, zoom 6: n = 64, longitude = 31.5 / 64 × 360 − 180 = −2.8125,
        // and latitude = atan(sinh(π × (1 − 43/64))) ≈ 50.7 degrees.
        double n = 1 << zoom;
        activity.worldFragment.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Math.toDegrees(
                Math.atan(Math.sinh(Math.PI * (1 - (2 * y + 1) / n)))), (x + 0.5) / n * 360 - 180), zoom));
        Tile[] tile = new Tile[1];
        // A one-element array lets the lambda store the tile it finds; the key has the same
        // "x/y/zoom" form that RunApp.tiles uses.
        assertTrue(RunApp.runUntil(() -> (tile[0] = RunApp.tiles(activity).get(x + "/" + y + "/" + zoom)) != null));
        Bitmap bitmap = BitmapFactory.decodeByteArray(tile[0].data, 0, tile[0].data.length);
        // Walks the 512 by 512 pixels in row order, with column i % 512 and row i / 512, and stops
        // at the first match.
        for (int i = 0; i < 512 * 512; i++) {
            int p = bitmap.getPixel(i % 512, i / 512);
            // A pixel matches when its alpha is above 32 and its red, green and blue together
            // differ from rgb by less than 24. For example, a pixel at (30, 136, 229) against
            // 0x1E88E5 = (30, 136, 229) differs by 0.
            if (Color.alpha(p) > 32 && Math.abs(Color.red(p) - Color.red(rgb)) + Math.abs(Color.green(p)
                    - Color.green(rgb)) + Math.abs(Color.blue(p) - Color.blue(rgb)) < 24)
                return true;
        }
        return false;
    }

    @Test
    public void j6TheClansMembersAreDotsOnTheirTileInThePlayersColour() throws Exception {
        ActivityMain activity = startWorld();
        Set<Long> ids = new HashSet<Long>();
        // The ids come from the dots of tile 31, 21, 6, so the set checks that both clan members
        // fall in that one tile and that nothing else does.
        for (Dot dot : TileDotManager.getInstance().getDots(new TileIndex(31, 21, 6)))
            ids.add(dot.id);
        assertEquals(new HashSet<Long>(java.util.Arrays.asList(101L, 102L)), ids);
        assertTrue(shows(activity, 31, 21, 6, MY_CLAN));

        TileDotManager dots = TileDotManager.getInstance();
        Being cleo = activity.worldFragment.serverRequests.beingsService.getBeing(201L).execute(); // of the Blues
        // Passing the same being twice in one update must still give one destination, so the
        // baseline is taken after a batch with a duplicate.
        dots.updateLocations(java.util.Arrays.asList(cleo, cleo));
        int destinations = dots.getDestinationCount();
        dots.updateLocations(java.util.Collections.singletonList(cleo));
        assertEquals(destinations, dots.getDestinationCount()); // listed once, however often she moves
        dots.updateLocations(java.util.Collections.singletonList(cleo.setClanName(null))); // no clan: still a stranger
        assertEquals(destinations, dots.getDestinationCount());
        // Setting a deathday is the only change that lowers the count, by exactly one, so dead
        // beings are dropped from the destinations.
        dots.updateLocations(java.util.Collections.singletonList(cleo.setDeathday(1L)));
        assertEquals(destinations - 1, dots.getDestinationCount()); // and not at all once dead
    }

    @Test
    public void j7OverlayTilesComeFromTheServerAndThePeriodicRefreshUploadsTheClan() throws Exception {
        ActivityMain activity = startWorld();
        // Tiles on zoom 5 are checked for both clans' colours; the zoom 6 tile shows that a tile
        // outside the loaded set is still fetched and drawn.
        assertTrue(shows(activity, 15, 10, 5, MY_CLAN)); // getlatest's Reds pixels in place of getclancolor's red
        assertTrue(shows(activity, 16, 11, 5, BLUES));
        assertTrue(shows(activity, 32, 22, 6, BLUES)); // a tile not loaded yet: gettiledata
        // Type 13 is the periodic upload; the history read below counts the frames stored for Reds
        // after it.
        assertTrue(RunApp.runUntil(() -> logged("onPostExecute type=13 problemsQ=false")));
        assertEquals(2, activity.worldFragment.serverRequests.tileService.getHistory("Reds").execute()
                .getItems().size()); // the seed's frame and the uploaded one
    }

    @Test
    public void j27TheMemberListShowsTheClanAndARowShowsItsBeingOnTheMap() throws Exception {
        ActivityMain activity = startWorld();
        ((ListView) activity.findViewById(R.id.drawerList)).performItemClick(null, 3, 3);
        // Drawer row 3 shows screens[2]; its view and its adapter appear on later looper turns, so
        // both are polled for.
        assertTrue(RunApp.runUntil(() -> activity.screens[2].getView() != null
                && ((RecyclerView) activity.screens[2].getView()).getAdapter() != null));
        RecyclerView list = (RecyclerView) activity.screens[2].getView();
        // A RecyclerView creates no rows until it is measured and laid out, so it is given a 480
        // by 800 area before its children are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("Male", ((TextView) row.findViewById(R.id.sex)).getText().toString());
        // Clicking a row moves the world map to that being; the type 32 acknowledgement marks the
        // move, after which the camera's target is read.
        row.performClick();
        assertTrue(RunApp.runUntil(() -> logged("onPostExecute type=32 problemsQ=false")));
        LatLng target = activity.worldFragment.googleMap.getCameraPosition().target;
        assertTrue(activity.worldFragment.isVisible());
        assertEquals(51.6, target.latitude, 0.1); // Bram, give or take the clan's moves since
        assertEquals(-0.1, target.longitude, 0.1);
    }

    @Test
    public void j28TheScoreboardSizesEachClanAndHighlightsThePlayers() throws Exception {
        ActivityMain activity = startWorld();
        ((ListView) activity.findViewById(R.id.drawerList)).performItemClick(null, 5, 5);
        // Drawer row 5 shows screens[3], the scoreboard ListView, and it is polled for in the same
        // way as the member list.
        assertTrue(RunApp.runUntil(() -> activity.screens[3].getView() != null
                && ((ListView) activity.screens[3].getView()).getAdapter() != null));
        ListView board = (ListView) activity.screens[3].getView();
        Map<String, View> rows = new HashMap<String, View>();
        // Each row is built fresh with a null convertView and keyed by clan name, so two rows with
        // the same name would collapse into one entry.
        for (int i = 0; i < board.getAdapter().getCount(); i++) {
            View row = board.getAdapter().getView(i, null, board);
            rows.put(((TextView) row.findViewById(R.id.clanName)).getText().toString(), row);
        }
        assertEquals(2, rows.size());
        assertEquals("Individual", ((TextView) rows.get("Blues").findViewById(R.id.other)).getText().toString());
        // The player's clan row is told apart by its background colour, read back from the
        // ColorDrawable it was given.
        assertEquals(0xFF00FFFF, ((ColorDrawable) rows.get("Reds").getBackground()).getColor());
    }
}
