/*
 * Sends game messages to the app as GCM broadcasts and checks how they are stored, notified, put
 * on the map as markers, and answered. deliver sends the broadcast, lets the receiver run, and
 * then runs the service it started in the same thread. requestOnMap starts the world and delivers
 * one mating request; answerPopup opens the Yes/No dialog through the marker and its banner. The
 * results are read from the database through stored, the notification manager's shadow and the
 * map's marker list.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.syntheticlifenow.geneticempire.R;
import gameserver.GameServer;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** J23 and J24 (JOBS.md): a game message from GCM to the map, and the answers to it. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /**
     * One application instance serves the app, the broadcasts, the database reads and the
     * notification checks, so they all see the same state.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** LocalBroadcastManager's singleton outlives a test: the earlier tests' activities would still receive. */
    @Before
    public void freshBroadcasts() {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    @After
    public void stop() {
        RunApp.server.stop();
    }

    private static boolean logged(String msg) {
        return ShadowLog.getLogsForTag("MyWorldFragment").stream().anyMatch(log -> log.msg.equals(msg));
    }

    /** The world screen of a returning player, its clan and stored messages loaded. */
    private ActivityMain startWorld() throws Exception {
        // Marks the player as returning before the activity starts; both the members (51) and the
        // stored messages (30) must load before a test goes on.
        PrefsUtil.getPrefs(app).edit().putBoolean(app.getString(R.string.key_prefs_firstTime), false).commit();
        ActivityMain activity = RunApp.start();
        assertTrue(RunApp.runUntil(() -> logged("onPostExecute type=51 problemsQ=false")
                && logged("onPostExecute type=30 problemsQ=false")));
        return activity;
    }

    /** A GCM message as Android hands it (an ordered broadcast) to the manifest's receiver; the service it starts. */
    private void deliver(String... extras) {
        // extras come as key, value pairs, so an even count is required; each pair becomes a
        // string extra on the intent.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < extras.length; i += 2)
            gcm.putExtra(extras[i], extras[i + 1]);
        app.sendOrderedBroadcast(gcm, null);
        // Running the main looper lets the ordered broadcast reach the receiver, which starts the
        // service whose intent is taken next.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // The intent service is created, handles that one intent synchronously on the test thread,
        // and is destroyed, so its effects are in place when deliver returns.
        Robolectric.buildIntentService(MyGCMIntentService.class, started).create().handleIntent().destroy();
    }

    private static List<Marker> markersAt(ActivityMain activity, double lat, double lng) {
        // Reads the map's private marker list and keeps the markers near the given point.
        List<Marker> markers = ReflectionHelpers.getField(activity.worldFragment.googleMap, "markers");
        return markers.stream().filter(m -> near(m.getPosition(), lat, lng)).collect(Collectors.toList());
    }

    private static boolean near(LatLng at, double lat, double lng) {
        // Near means the latitude and longitude differences add up to under 0.0001 degrees, about
        // 11 m, tight enough to split markers at 51.25 and 51.75.
        return Math.abs(at.latitude - lat) + Math.abs(at.longitude - lng) < 1e-4;
    }

    /** A mating request from Blues' 201 to Reds' 102, delivered to the running app, its marker on the map. */
    private ActivityMain requestOnMap() throws Exception {
        ActivityMain activity = startWorld();
        deliverRequest();
        assertTrue(RunApp.runUntil(() -> !markersAt(activity, 51.25, 0.5).isEmpty()));
        return activity;
    }

    private void deliverRequest() {
        // Both coordinates must equal the ones markersAt polls for below, or the wait for the
        // request's marker runs out.
        deliver("key_message", "msg_matingRequest", "key_MyClan", "Reds", "key_OtherClan", "Blues",
                "key_BeingID", "102", "key_SuitorID", "201", "key_AmountOfResourcesGifted", "5",
                "key_Color", "4278190335", "key_Latitude", "51.25", "key_Longitude", "0.5");
    }

    /** Clicks the message marker at lat, 0.5, then its first banner: the Yes/No popup. */
    private static View answerPopup(ActivityMain activity, double lat) {
        // The first click on the message marker brings up its banners; the second clicks the first
        // marker there with a snippet, which is a banner.
        activity.worldFragment.onMarkerClick(markersAt(activity, lat, 0.5).get(0));
        activity.worldFragment.onMarkerClick(markersAt(activity, lat, 0.5).stream()
                .filter(m -> m.getSnippet() != null).findFirst().get());
        // Running the looper attaches the response dialog fragment before its view is looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("messageResponsedialog").getView();
    }

    private List<BeingRecord> stored(long beingId) {
        // Each call opens a new helper on the same database, so it sees rows written by the
        // service and by the app.
        DatabaseHelper messages = new DatabaseHelper(app);
        messages.open();
        return messages.getMessages("Reds", beingId);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void j23AMatingRequestIsStoredNotifiedAndShownAsAMarkerWithBanners() throws Exception {
        ActivityMain activity = requestOnMap();
        // The first notification's text names the other clan that came in the key_OtherClan extra.
        assertEquals("Mating request from clan Blues.",
                notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
        // The suitor id from key_SuitorID is stored as the record's second being id.
        assertEquals("201", stored(102).get(0).getBeingId2());

        activity.worldFragment.onMarkerClick(markersAt(activity, 51.25, 0.5).get(0));
        List<Marker> atSender = markersAt(activity, 51.25, 0.5);
        // After the click, the last marker at the sender's point is the newest banner, and its
        // snippet "true" marks it as answerable.
        assertEquals("true", atSender.get(atSender.size() - 1).getSnippet()); // the banner "You", answerable
        assertEquals(1, markersAt(activity, 48.86, 2.34).size()); // the suitor's banner

        // A rejection needs no running marker; it is checked only by a notification whose text
        // matches the app's rejection string resource.
        deliver("key_message", "msg_matingRejected", "key_MyClan", "Reds", "key_BeingID", "101", "key_SoughterID", "201",
                "key_MatingRejectionMessage", "Too far away", "key_Latitude", "51.75", "key_Longitude", "0.5");
        assertTrue(notifications().stream().anyMatch(n -> app.getString(R.string.notificationMatingRejection)
                .equals(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())));
    }

    @Test
    public void j24AcceptingTheRequestSendsItAndClearsTheMessage() throws Exception {
        ActivityMain activity = requestOnMap();
        // Accepting sends the answer (44) and then clears the message (6); only after both does
        // the progress dialog close and the row and marker go.
        answerPopup(activity, 51.25).findViewById(R.id.messageResponseYes).performClick();
        assertTrue(RunApp.runUntil(() -> logged("onPostExecute type=44 problemsQ=false")));
        assertTrue(logged("onPostExecute type=6 problemsQ=false"));
        assertFalse(((Dialog) ReflectionHelpers.getField(activity.worldFragment, "progressDialog")).isShowing());
        assertTrue(stored(102).isEmpty());
        assertTrue(markersAt(activity, 51.25, 0.5).isEmpty());
    }

    /** The other answers: a request rejected in own words; a message stored while the app was closed, acknowledged. */
    @Test
    public void j24RejectingInOwnWordsAndAcknowledgingAMessageClearThem() throws Exception {
        // This message is delivered before the activity exists, so it is stored and shown only
        // when the world loads its stored messages.
        deliver("key_message", "msg_simpleMessage", "key_MyClan", "Reds", "key_BeingID", "101", "key_OtherID", "201",
                "key_SimpleMessage", "hello", "key_Color", "4278190335", "key_Latitude", "51.75", "key_Longitude", "0.5");
        ActivityMain activity = requestOnMap();
        answerPopup(activity, 51.25).findViewById(R.id.messageResponseNo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog reject = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("rejectdialog")).getDialog();
        // The third radio button, followed by the edit text, gives a rejection in the player's own
        // words.
        reject.findViewById(R.id.radioButton3).performClick();
        ((EditText) reject.findViewById(R.id.editText)).setText("Too far away");
        reject.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row for 102 is polled for until it is gone; once it is, the rejection (45) has been
        // acknowledged and the marker removed.
        assertTrue(RunApp.runUntil(() -> stored(102).isEmpty()));
        assertTrue(logged("onPostExecute type=45 problemsQ=false"));
        assertTrue(markersAt(activity, 51.25, 0.5).isEmpty());

        View popup = answerPopup(activity, 51.75);
        // A simple message can only be acknowledged, so its popup hides the No button and Yes
        // clears the row stored for being 101.
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.messageResponseNo).getVisibility());
        popup.findViewById(R.id.messageResponseYes).performClick();
        assertTrue(RunApp.runUntil(() -> stored(101).isEmpty()));
        assertTrue(markersAt(activity, 51.75, 0.5).isEmpty());
    }

    /** MyGCMIntentService's switch: send errors and deleted-message notices are dropped; a being update is passed on. */
    @Test
    public void gcmErrorsAndDeletedNoticesAreDroppedAndABeingUpdateIsShown() throws Exception {
        ActivityMain activity = startWorld();
        // Both message types are passed with a full message payload, so dropping them shows that
        // the type alone decides, not a missing field.
        for (String type : new String[] {"send_error", "deleted_messages"})
            deliver("message_type", type, "key_message", "msg_simpleMessage", "key_MyClan", "Reds",
                    "key_BeingID", "101", "key_Latitude", "51.75", "key_Longitude", "0.5");
        // A being update carries only the being's id; the app fetches that being, and the map
        // centres on it.
        deliver("key_beingUpdate", "201");
        assertTrue(RunApp.runUntil(() -> logged("onPostExecute type=32 problemsQ=false")));
        assertTrue(near(activity.worldFragment.googleMap.getCameraPosition().target, 48.86, 2.34));
        // Nothing from the dropped deliveries reaches the notifications or the database.
        assertTrue(notifications().isEmpty() && stored(101).isEmpty());
    }

    /** A request that came while the app was closed: a tap on its notification starts the app, and it can be accepted. */
    @Test
    public void aRequestOpenedFromItsNotificationCanBeAccepted() throws Exception {
        // The request arrives before any activity exists, so only its notification holds it, and
        // the notification's content intent saves the intent a tap would send.
        deliverRequest();
        Intent[] tap = shadowOf(notifications().get(0).contentIntent).getSavedIntents();
        PrefsUtil.getPrefs(app).edit().putBoolean(app.getString(R.string.key_prefs_firstTime), false).commit();
        // The server and the account are set up by hand, as RunApp.start would, because the
        // activity has to be built from the tapped intent instead.
        RunApp.server = new GameServer(0, "stubs/gameserver/sample-seed.json");
        System.setProperty("gameserver.url", RunApp.server.url());
        shadowOf(AccountManager.get(app)).addAccount(new Account("player@mail.example", "com.google"));
        // The last saved intent is the one the tap delivers to ActivityMain.
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class, tap[tap.length - 1]).setup().get();
        // The request stored while the app was closed must load (29) before its marker can be
        // clicked.
        assertTrue(RunApp.runUntil(() -> logged("onPostExecute type=29 problemsQ=false")));
        answerPopup(activity, 51.25).findViewById(R.id.messageResponseYes).performClick();
        assertTrue(RunApp.runUntil(() -> logged("onPostExecute type=6 problemsQ=false")));
    }
}
