/*
 * Checks work that runs without the player tapping: the history replay, the periodic clan upload
 * and its failure path, the credential on tile requests, and the boot alarm that moves beings
 * while the activity is paused. startWorld waits for the first periodic upload to succeed. Each
 * test then drives a task, alarm or service by hand and inspects the server through the
 * ServerRequests clients or the log. The main looper is idled explicitly so broadcasts and posted
 * results arrive before assertions.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.test.platform.app.InstrumentationRegistry;
import app.api.model.PixelUpdate;
import app.userdb.model.Being;
import app.userdb.model.BeingBatch;
import app.userdb.model.Location;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.syntheticlifenow.geneticempire.R;
import com.zenbenix.tzcloud1.geom.MapMath;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/** J25 and J26 (JOBS.md) through ActivityMain as Robolectric starts it, on the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    @After
    public void stop() {
        RunApp.server.stop();
    }

    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(msg));
    }

    /** The world screen once the clan is loaded and its first periodic upload is done. */
    private static ActivityMain startWorld() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrefsUtil.getPrefs(context).edit().putBoolean(context.getString(R.string.key_prefs_firstTime), false).commit();
        ActivityMain activity = RunApp.start();
        // Waiting for the first type 13 upload to succeed means a later type 13 line with
        // problemsQ=true can only come from a new run.
        assertTrue(RunApp.runUntil(() -> logged("MyWorldFragment", "onPostExecute type=13 problemsQ=false")));
        return activity;
    }

    @Test
    public void j25ReplayShowsEachFrameOfTheClansHistoryThenTheMapAgain() throws Exception {
        ActivityMain activity = startWorld();
        View replay = activity.findViewById(R.id.replayHistory);
        ProgressBar progress = activity.findViewById(R.id.progressBarHistory);
        ImageView image = activity.findViewById(R.id.worldViewImage);
        activity.selectItem(4, true); // the drawer's History row
        // Progress reaches 100 only on the last frame. While frames play, the image covers the map
        // and the replay control is gone.
        assertTrue(RunApp.runUntil(() -> progress.getProgress() == 100)); // the last frame of the clan's history
        assertTrue(image.isShown() && image.getDrawable() != null && replay.getVisibility() == View.GONE);
        // Once the replay ends, the replay control returns and the image is hidden again.
        assertTrue(RunApp.runUntil(() -> replay.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, image.getVisibility());
    }

    /** The clan's periodic move on the world screen, its upload failing: the error reaches the screen, the next move may run. */
    @Test
    public void j26FailedPeriodicUploadIsReportedOnTheMainThread() throws Exception {
        ActivityMain activity = startWorld();
        // Stopping the server before the run makes every request of that run fail.
        RunApp.server.stop(); // the game server is out of reach
        new PeriodicUpdateTask(activity.worldFragment).run(); // a first run uploads
        assertTrue(RunApp.runUntil(() -> logged("MyWorldFragment", "onPostExecute type=13 problemsQ=true")));
        // Even after a failure, the animating flag must clear and the activity must keep running.
        assertTrue(RunApp.runUntil(() -> !activity.worldFragment.serverRequests.isAnimating()));
        assertFalse(activity.isFinishing());

        UpdateClanTask clanUpload = new UpdateClanTask(activity.worldFragment.serverRequests);
        // Calls the upload and its completion directly, without a task; a null result must be
        // logged as a type 52 problem. The log is checked without waiting, so that report happens
        // within the call.
        clanUpload.uploadClan();
        clanUpload.notifyUploaded(null);
        assertTrue(logged("MyWorldFragment", "onPostExecute type=52 problemsQ=true"));
    }

    @Test
    public void j26WorldImageRequestsAreSentOnlyWithTheAccountsCredential() throws Exception {
        RunApp.serve();
        ServerRequests requests = new ServerRequests();
        requests.setCredential(null); // as the service's clients are built before its setCredential
        try {
            // With no credential the request must throw IOException; fail() catches the case where
            // it goes through.
            requests.tileService.getClanColor("Reds").execute();
            fail("sent without a credential");
        } catch (IOException expected) {
        }
        Context context = RuntimeEnvironment.getApplication();
        // The shadow AccountManager needs the account before GoogleAccountCredential can select it
        // by name.
        shadowOf(AccountManager.get(context)).addAccount(new Account("player@mail.example", "com.google"));
        GoogleAccountCredential credential = GoogleAccountCredential.usingAudience(context, "server:client_id:x");
        credential.setSelectedAccountName("player@mail.example");
        requests.setCredential(credential);
        // With the credential set, the same call succeeds and returns the seeded timestamp.
        assertEquals(Long.valueOf(4294901760L), requests.tileService.getClanColor("Reds").execute().getTimestamp());
    }

    @Test
    public void j26BootAlarmMovesTheClanInTheBackgroundAndTellsTheMap() throws Exception {
        ActivityMain activity = startWorld();
        ServerRequests server = activity.worldFragment.serverRequests;
        // Ada, in London where the seed puts her, last moved a minute ago, is bound for Cambridge.
        Long minuteAgo = MapMath.toScaledDate(new Date(System.currentTimeMillis() - 60000)).getTime();
        // Sets being 101's last-move time and destination on the server, so the background move
        // has somewhere to walk.
        Being ada = server.beingsService.getBeing(101L).execute().setTimestampLoc(minuteAgo)
                .setDestination(new Location().setLatitude(52.2f).setLongitude(0.12f));
        server.beingsService.updateBeings(new BeingBatch().setList(Collections.singletonList(ada))).execute();
        // Counts the history frames before the move, so exactly one added frame can be checked.
        int frames = server.tileService.getHistory("Reds").execute().getItems().size();
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling delivers the boot broadcast, whose receiver schedules a repeating alarm: wake-up
        // on elapsed real time, every 3600000 ms (one hour).
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals(3600000, alarm.interval);

        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity); // the player has left the game
        // Fires the alarm's PendingIntent; after the idle, the service it started is read from the
        // application shadow.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BeingAnimateIntentService.class.getName(), started.getComponent().getClassName());
        ServiceController<BeingAnimateIntentService> service =
                Robolectric.buildService(BeingAnimateIntentService.class, started).create();
        // The service is built and onHandleIntent is called on this thread, so the move runs
        // synchronously here.
        service.get().onHandleIntent(started);
        // The activity is resumed before the service is destroyed and the looper idled; the last
        // assertion expects the activity's receiver to have logged that the animation is done.
        instrumentation.callActivityOnResume(activity);
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();

        Location moved = server.beingsService.getBeing(101L).execute().getLocation();
        // Tolerance of 0.01 degrees, as the walk ends near the destination rather than exactly on
        // it.
        assertEquals(52.2f, moved.getLatitude(), 0.01f); // walked to Cambridge
        assertEquals(0.12f, moved.getLongitude(), 0.01f);
        // The background move must add exactly one frame to the clan's history.
        assertEquals(frames + 1, server.tileService.getHistory("Reds").execute().getItems().size());
        PixelUpdate reds = server.tileService.getScoreboard("Reds").execute().getItems().stream()
                .filter(clan -> clan.getClanName().equals("Reds")).findFirst().get();
        // The clan's scoreboard entry and the stored being count both give 2. The count is stored
        // under keyNumberOfBeings followed by the clan name.
        assertEquals(2, reds.getPixel1DLocations().size());
        assertEquals(2, PrefsUtil.getPrefs(context).getLong(context.getString(R.string.keyNumberOfBeings) + "Reds", 0));
        assertTrue(logged(activity.TAG, "mMessageReceiver: animation done"));
    }
}
