/*
 * Drives ActivityMain under Robolectric against the local GameServer to check that actions on a
 * selected being reach the server. Each test calls start, which loads the clan and moves being 102
 * near being 101 on the server. act then taps a being, taps its drawn head model and picks an
 * action, and send presses the action button and waits for the acknowledged state. The helpers
 * share activity, world, server and the drawn counter, so they must run in the order start, act,
 * the second tap, then send. Outcomes are checked through the server API, the details list or
 * counts of log lines.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.userdb.api.UserDbEndpoint;
import app.userdb.api.UserDbRequests;
import app.userdb.model.Being;
import app.userdb.model.BeingBatch;
import app.userdb.model.Location;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.syntheticlifenow.geneticempire.R;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** J18-J22 (JOBS.md): actions on a selected being sent to the game-server stand-in, through ActivityMain. */
@RunWith(RobolectricTestRunner.class)
public class ClanActionJobsTest {
    /**
     * ADA and BRAM differ only by 0.01 degrees of latitude, about 1.1 km on the ground, so both
     * beings sit close together on the map.
     */
    private static final LatLng ADA = new LatLng(51.5, -0.12);
    private static final LatLng BRAM = new LatLng(51.51, -0.12);
    private ActivityMain activity;
    private WorldFragment world;
    private UserDbRequests server;
    /**
     * Counts the head models drawModel has already drawn, so each call waits for one new draw
     * request in the log rather than an old one.
     */
    private long drawn;

    @After
    public void stop() {
        RunApp.server.stop();
    }

    /**
     * Counts exact matches, not substrings, among the log lines of one tag, so repeated
     * acknowledgements of one request type can be told apart.
     */
    private static long count(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals(msg)).count();
    }

    /** The world with the clan loaded; Reds' Bram (102) has walked to within 1.2 km of Ada (101). */
    private void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clears the first-time flag before the activity starts, so the app opens as for a
        // returning player and skips the intro.
        PrefsUtil.getPrefs(context).edit().putBoolean(context.getString(R.string.key_prefs_firstTime), false).commit();
        TileDotManager.getInstance().clearAll(); // as in a new process: no dots left from an earlier test's world
        activity = RunApp.start();
        world = activity.worldFragment;
        // A client of the same API the app uses, pointed at this server's root, so the tests can
        // change beings and read back what the app sent.
        server = new UserDbEndpoint(new NetHttpTransport(), new GsonFactory(), null)
                .setRootUrl(RunApp.server.url() + "/_ah/api/").build();
        // Being 102 is fetched, moved and written back after the activity starts; the wait below
        // holds until the world is shown and the clan's members have loaded.
        Being bram = server.getBeing(102L).execute();
        bram.setLocation(new Location().setLatitude((float) BRAM.latitude).setLongitude((float) BRAM.longitude));
        server.updateBeings(new BeingBatch().setList(Arrays.asList(bram))).execute();
        assertTrue(RunApp.runUntil(() -> RunApp.worldShown(activity)
                && count("MyWorldFragment", "onPostExecute type=51 problemsQ=false") > 0));
    }

    /** Draws the head model the map asked for, as the GL thread would, and returns its marker. */
    private Marker drawModel() throws InterruptedException {
        // Waits until the map has asked for one more model than drawn records, then counts that
        // request as served before drawing it.
        assertTrue(RunApp.runUntil(() -> count("MyWorldFragment", "rbfmm2 lockRenderer=true") > drawn));
        drawn++;
        int markers = world.getMarkerStack().size();
        // No GL context exists under Robolectric, so the renderer is driven by hand with a null GL
        // object and a 90 by 120 surface, as the GL thread would do.
        activity.getRenderer().onSurfaceChanged(null, 90, 120);
        activity.getRenderer().onDrawFrame(null);
        // The drawn model arrives as a new marker on the stack, so the stack's size before the
        // draw is the baseline and its top is the new marker.
        assertTrue(RunApp.runUntil(() -> world.getMarkerStack().size() > markers));
        return world.getMarkerStack().peek();
    }

    /** Taps the being at latLng on the map; its head model is drawn. */
    private Marker tap(LatLng latLng) throws InterruptedException {
        world.onMapClick(latLng);
        return drawModel();
    }

    /** Taps the being at latLng, then its head model, and picks action in the action dialog. */
    private void act(LatLng latLng, int action) throws InterruptedException {
        // The being is tapped first so its model marker exists, then the marker is tapped, which
        // opens the action dialog.
        world.onMarkerClick(tap(latLng));
        dialog("dialogModelMarker").getDialog().findViewById(action).performClick();
        // Picking an action makes the map ask for another model, and it must be drawn so the next
        // tap's drawModel waits for a fresh request.
        drawModel();
    }

    private DialogFragment dialog(String tag) throws InterruptedException {
        // Dialog fragments attach through the fragment manager asynchronously, so the tag is
        // polled for until it resolves.
        assertTrue(RunApp.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null));
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the action button; true once the server's answer is acknowledged (state 209, the banners). */
    private boolean send() throws InterruptedException {
        activity.findViewById(R.id.actionButton).performClick();
        // Returns false if state 209 is not reached within runUntil's 20 seconds, so a lost or
        // failed request fails the assertion rather than hanging.
        return RunApp.runUntil(() -> StateMachine.getInstance().getState() == 209);
    }

    @Test
    public void j18SecedeIsSentAndAcknowledged() throws Exception {
        start();
        act(ADA, R.id.actionSecede);
        assertTrue(send());
        ListView details = activity.findViewById(R.id.details); // the being as the server returned it
        // The last row of the details list holds the returned being's id, and 101 shows that the
        // secede went out for the being that was tapped.
        assertEquals(101L, ((DetailItem) details.getAdapter().getItem(details.getCount() - 1)).value);
    }

    @Test
    public void j19DesignatedHeirIsStoredByTheServer() throws Exception {
        start();
        act(ADA, R.id.actionDesignateHeir);
        tap(BRAM);
        assertTrue(send());
        // Reads Ada back from the server, so the heir must have been stored there, not just shown
        // in the app.
        assertEquals(Long.valueOf(102), server.getBeing(101L).execute().getHeir());
    }

    @Test
    public void j20GiftOfHalfTheResourcesIsSent() throws Exception {
        start();
        act(ADA, R.id.actionGive);
        AlertDialog gift = (AlertDialog) dialog("giftdialog").getDialog();
        ((SeekBar) gift.findViewById(R.id.seekBar1)).setProgress(50);
        // With max 9 and the seek bar at 50, the expected gift is 9 / 2 = 4, because the division
        // is in integers.
        long max = Long.parseLong(((TextView) gift.findViewById(R.id.max)).getText().toString());
        assertEquals(Long.toString(max / 2), ((TextView) gift.findViewById(R.id.giftSize)).getText().toString());
        gift.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(BRAM);
        assertTrue(send());
        // Exactly one type 41 acknowledgement means the gift was sent once; a second send would
        // make the count 2.
        assertEquals(1, count("MyWorldFragment", "onPostExecute type=41 problemsQ=false"));
    }

    @Test
    public void j21TypedMessageIsSent() throws Exception {
        start();
        act(ADA, R.id.actionSendMessage);
        AlertDialog message = (AlertDialog) dialog("messagedialog").getDialog();
        ((EditText) message.findViewById(R.id.message)).setText("Meet me at the river");
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(BRAM);
        assertTrue(send());
        // The typed text goes into the dialog's field before the positive button, so the message
        // is read from the field when the dialog is confirmed.
        assertEquals(1, count("MyWorldFragment", "onPostExecute type=42 problemsQ=false"));
    }

    @Test
    public void j22FollowIsSentAndAcknowledged() throws Exception {
        start();
        act(ADA, R.id.actionJoin);
        tap(BRAM);
        assertTrue(send());
        // As with the gift and the message, a count of exactly one guards against the follow being
        // sent twice.
        assertEquals(1, count("MyWorldFragment", "onPostExecute type=15 problemsQ=false"));
    }
}
