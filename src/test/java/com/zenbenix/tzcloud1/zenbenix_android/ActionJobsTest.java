/*
 * Runs the being-action flows end to end against the local game server that RunApp starts. open()
 * moves three seeded beings onto one meridian through the userdb API, opens the activity and waits
 * for the world to load. choose() clicks a being, draws one renderer frame so its model marker
 * exists, and taps an action in that marker's dialog. The test then clicks a target, and send()
 * presses the action button and waits for a state-machine state. Sent requests are found in the
 * HTTP client's java.util.logging output, and acknowledgement text is read from WorldFragment by
 * reflection.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.widget.SeekBar;
import android.widget.TextView;

import app.userdb.api.UserDbEndpoint;
import app.userdb.api.UserDbRequests;
import app.userdb.model.Being;
import app.userdb.model.BeingBatch;
import app.userdb.model.Location;
import com.google.android.gms.maps.model.LatLng;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.syntheticlifenow.geneticempire.R;
import com.zenbenix.tzcloud1.geom.MapMath;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * J12-J17 (JOBS.md) through ActivityMain on the game-server stand-in: a being chosen on the map, an action picked
 * in its action dialog, the second being or place clicked, the action button pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionJobsTest {
    /**
     * The Google HTTP client logs each request through the logger named after HttpTransport, so a
     * handler attached here is how sent() sees request URLs.
     */
    private final Logger http = Logger.getLogger(HttpTransport.class.getName());
    /**
     * Nothing clears this buffer during a test, so sent() matches any request made since open().
     */
    private final ByteArrayOutputStream requests = new ByteArrayOutputStream();
    private final StreamHandler requestLog = new StreamHandler(requests, new SimpleFormatter());
    private ActivityMain activity;
    private WorldFragment world;
    /**
     * Counts the renderer's "setGetBuffer: true" log lines already used by drawModel, so each call
     * waits for a new one instead of matching an earlier frame.
     */
    private int frames;

    @After
    public void stop() {
        // Logger.getLogger returns one logger for the whole process, so without this removal a
        // later test's requests would also be written into this instance's buffer.
        http.removeHandler(requestLog);
        RunApp.server.stop();
    }

    private UserDbRequests userDb() {
        // The null request initializer means these direct calls carry no credential.
        return new UserDbEndpoint(new NetHttpTransport(), new GsonFactory(), null)
                .setRootUrl(RunApp.server.url() + "/_ah/api/").build();
    }

    /** The seed's Ada (101), Bram (102) and Cleo (201) at latitude 51.5, 51.505 and 51.51; the world on. */
    private void open() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the first-time flag skips the intro, so the world screen opens directly.
        PrefsUtil.getPrefs(context).edit().putBoolean(context.getString(R.string.key_prefs_firstTime), false).commit();
        TileDotManager.getInstance().clearAll(); // the beings an earlier test's app left in the singleton
        RunApp.serve();
        UserDbRequests userDb = userDb();
        // Reads the three seeded beings and writes them back in one batch at latitudes 51.5,
        // 51.505 and 51.51. A map click at one of those latitudes then hits a known being.
        Being[] beings = {userDb.getBeing(101L).execute(), userDb.getBeing(102L).execute(), userDb.getBeing(201L).execute()};
        for (int i = 0; i < 3; i++)
            beings[i].setLocation(new Location().setLatitude(51.5f + 0.005f * i).setLongitude(-0.12f));
        userDb.updateBeings(new BeingBatch().setList(Arrays.asList(beings))).execute();
        http.setLevel(Level.CONFIG); // the HTTP client then logs each request it sends
        // The handler filters by its own level as well, so both logger and handler must allow
        // CONFIG for request lines to reach the buffer.
        requestLog.setLevel(Level.CONFIG);
        http.addHandler(requestLog);
        activity = RunApp.open();
        world = activity.worldFragment;
        // WorldFragment logs this line when its type 51 task finishes without problems; map clicks
        // made earlier would find no beings to hit.
        assertTrue(RunApp.runUntil(() -> ShadowLog.getLogsForTag("MyWorldFragment").stream()
                .anyMatch(log -> log.msg.equals("onPostExecute type=51 problemsQ=false"))));
    }

    private boolean sent(String call) {
        // StreamHandler buffers what it writes, so the flush is needed before searching. Matching
        // "/userdbendpoint/" plus the call, e.g. "sendMatingRequest/0", checks both the method and
        // its path argument.
        requestLog.flush();
        return requests.toString().contains("/userdbendpoint/" + call);
    }

    private Object field(String name) throws Exception {
        // Reflection reads private WorldFragment fields such as ackMessage1 without changing their
        // access in the app.
        Field field = WorldFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(world);
    }

    /** Draws the frame the GL thread would (Robolectric runs none) once a head model is asked for: its marker shows. */
    private void drawModel() throws Exception {
        // Passes only once the count of such log lines exceeds frames, i.e. a model buffer was
        // requested after the previous drawModel.
        assertTrue(RunApp.runUntil(() -> ShadowLog.getLogsForTag("MyOpenGLES20Renderer").stream()
                .filter(log -> log.msg.startsWith("renderer setGetBuffer: true")).count() > frames));
        frames++;
        // The frame is drawn on its own thread, as a GL thread would draw it. join() makes the
        // test continue only after that frame, at a 60 by 80 surface, is complete.
        Thread gl = new Thread(() -> {
            activity.getRenderer().onSurfaceChanged(null, 60, 80);
            activity.getRenderer().onDrawFrame(null);
        });
        gl.start();
        gl.join();
    }

    private void click(double latitude) {
        // Every being was given longitude -0.12 in open(), so the latitude alone chooses which one
        // is hit.
        world.onMapClick(new LatLng(latitude, -0.12));
    }

    /** The being at latitude clicked on the map, then its model marker, then action in the action dialog. */
    private void choose(double latitude, int action) throws Exception {
        click(latitude);
        drawModel();
        // The marker stack fills only after the drawn frame; peek() takes the newest marker, the
        // one for this being.
        assertTrue(RunApp.runUntil(() -> !world.getMarkerStack().isEmpty()));
        world.onMarkerClick(world.getMarkerStack().peek());
        // The dialog fragment is added asynchronously, so the test waits until the fragment
        // manager finds it by tag.
        assertTrue(RunApp.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("dialogModelMarker") != null));
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogModelMarker")).getView()
                .findViewById(action).performClick();
    }

    /** The action button pressed; true once the state machine is in state (209: the acknowledgement banners show). */
    private boolean send(int state) throws Exception {
        // The action button is pressed only once the state machine has reached state 204.
        assertTrue(RunApp.runUntil(() -> StateMachine.getInstance().getState() == 204));
        activity.findViewById(R.id.actionButton).performClick();
        // Returns the result instead of asserting, so a caller can also expect another end state,
        // as the failing mate test does with 202.
        return RunApp.runUntil(() -> StateMachine.getInstance().getState() == state);
    }

    private void fight(int action) throws Exception {
        // Fight and capture share this path: the being at 51.5 acts on the one at 51.51 (201), and
        // both end with the same captured-opponent banner.
        open();
        choose(51.5, action);
        click(51.51);
        assertTrue(send(209));
        assertEquals(activity.getString(R.string.sendAck1CapturedOpponent), field("ackMessage1"));
    }

    @Test
    public void j12MateSendsTheRequestAndAcknowledgesIt() throws Exception {
        open();
        choose(51.5, R.id.actionMate);
        click(51.505);
        assertTrue(send(209));
        // A plain mate request carries 0 as its gift in the request path.
        assertTrue(sent("sendMatingRequest/0"));
        assertEquals(activity.getString(R.string.sendAck1MatingRequestSent), field("ackMessage1"));
    }

    @Test
    public void j13MateWithAGiftSendsTheSliderShareOfTheResources() throws Exception {
        open();
        choose(51.5, R.id.actionMateWithGift);
        assertTrue(RunApp.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("giftdialog") != null));
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("giftdialog")).getDialog();
        ((SeekBar) dialog.findViewById(R.id.seekBar1)).setProgress(50);
        // With the slider at 50 the dialog shows half of the shown maximum by integer division,
        // e.g. a maximum of 41 gives 20. The same string must then appear in the request path.
        String half = Long.toString(Long.parseLong(((TextView) dialog.findViewById(R.id.max)).getText().toString()) / 2);
        assertEquals(half, ((TextView) dialog.findViewById(R.id.giftSize)).getText().toString());
        // The gift is confirmed before the target being is clicked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(51.505);
        assertTrue(send(209));
        assertTrue(sent("sendMatingRequest/" + half));
    }

    @Test
    public void j14FightSendsThePairAndShowsTheOutcome() throws Exception {
        fight(R.id.actionFight);
        // A plain fight sends false as its force flag; capture sends true.
        assertTrue(sent("doFight/false"));
    }

    @Test
    public void j15CaptureFightsWithForce() throws Exception {
        fight(R.id.actionCapture);
        assertTrue(sent("doFight/true"));
    }

    @Test
    public void j16DestinationClickedOnTheMapIsStored() throws Exception {
        open();
        choose(51.5, R.id.actionDestination);
        // The destination is a point clicked away from every being, at 51.6, -0.2.
        world.onMapClick(new LatLng(51.6, -0.2));
        assertTrue(send(209));
        // Read back through the API; the latitude is stored as a float, hence the 1e-6 tolerance.
        assertEquals(51.6f, userDb().getBeing(101L).execute().getDestination().getLatitude(), 1e-6);
        assertEquals(activity.getString(R.string.sendAck1Destination), field("ackMessage1"));
    }

    @Test
    public void j17ClearDestinationRemovesTheStoredOne() throws Exception {
        open();
        choose(51.505, R.id.actionClearDestination); // Bram travels to Paris
        assertTrue(send(209));
        // Clearing leaves being 102 with no destination at all, not an empty one.
        assertNull(userDb().getBeing(102L).execute().getDestination());
        assertEquals(activity.getString(R.string.sendAck1ClearDestination), field("ackMessage1"));
    }

    @Test
    public void mateFailingTheChecksShowsTheProblemAndSendsNothing() throws Exception {
        open();
        choose(51.5, R.id.actionMate);
        click(51.51); // Cleo, a female like Ada
        // A failed check stops in state 202 with an alert naming the problem, instead of reaching
        // 209.
        assertTrue(send(202));
        assertEquals(activity.getString(R.string.matingSameSex), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Matching without an argument suffix rules out a mating request with any gift.
        assertTrue(!sent("sendMatingRequest"));
    }

    /**
     * Builds a being without the server. Its birthday is the current scaled date minus age times
     * 3.1536e10 ms, which is 365 days; e.g. age 30 gives 9.4608e11 ms earlier. A non-null mate is
     * what the pregnancy case uses.
     */
    private static Being being(long id, boolean female, int age, float latitude, Long mate) {
        return new Being().setField("id", id).setSex(female).setMate(mate)
                .setBirthday(MapMath.currentScaledDate().getTime() - (long) (age * 3.1536e10))
                .setLocation(new Location().setLatitude(latitude).setLongitude(-0.12f));
    }

    @Test
    public void matingChecksTellTheFirstProblem() {
        Context context = RuntimeEnvironment.getApplication();
        Being ada = being(1, true, 30, 51.5f, null);
        Being bram = being(2, false, 30, 51.505f, null);
        // Each row holds the suitor, the requested being and the expected message. The last row,
        // the pair that passes every check, expects R.string.ok.
        Object[][] cases = {
                {ada, ada, R.string.matingSelf},
                {bram, being(1, true, 30, 51.5f, 2L), R.string.matingIsPregnant},
                {ada, being(2, false, 30, 52.5f, null), R.string.matingNeighbor}, // 69 miles
                {ada, being(2, true, 30, 51.505f, null), R.string.matingSameSex},
                {being(1, true, 55, 51.5f, null), bram, R.string.matingSuitorAge},
                {ada, being(2, false, 85, 51.505f, null), R.string.matingRequestedAge},
                {ada, bram, R.string.ok}};
        // Casts are needed because the rows are untyped Object arrays.
        for (Object[] c : cases)
            assertEquals(context.getString((Integer) c[2]), MatingUtil.getMatingMessage((Being) c[0], (Being) c[1], context));
    }
}
