package com.zenbenix.tzcloud1.zenbenix_android;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.zenbenix.tzcloud1.geom.Polygon;
import com.syntheticlifenow.geneticempire.R;

import java.util.List;

/**
 * <p>
 * An {@link IntentService} that makes the calls to the server to animate beings. By making this an
 * {@link IntentService}, {@link #onHandleIntent(Intent)} runs on a background thread.
 */
public class BeingAnimateIntentService extends IntentService implements ResultListener {

    private static final String TAG = "BeingAnimateIntentService";

    /**
     * Static, so it is shared by all instances; both onHandleIntent and onResult reload it before
     * use.
     */
    private static SharedPreferences preferences;

    /**
     * Creates the service with the name of its worker thread.
     */
    public BeingAnimateIntentService() {
        super("BeingAnimateIntentService");
    }

    /**
     * If there is a game being played, then let it run and do nothing.
     * <p>
     * Otherwise, simply animate beings for all accounts that have a clan.
     */
    @Override
    protected void onHandleIntent (Intent intent) {
        // The finally block makes the AlarmReceiver call on every path: when the app is running,
        // after the loop, and when an exception escapes.
        try {
            // Don't conflict with any games that may be being played.
            BeingAnimateIntentService.preferences = PrefsUtil.getPrefs(this);
            // A missing flag defaults to true, so animation is skipped unless the app has stored
            // false for it.
            boolean runningQ =
                BeingAnimateIntentService.preferences.getBoolean(getString(R.string.applicationRunning), true);
            if (!runningQ) {
                // Get the map polygons used by the animation.
                MapPolygonCache polygonCache = MapPolygonCache.getInstance();
                // The polygons are fetched once and reused for every account in the loop below.
                Polygon land = polygonCache.getLandPolygons(this.getApplicationContext());
                Polygon lakes = polygonCache.getLakePolygons(this.getApplicationContext());

                // Get the Server Requests API ready for use.
                ServerRequests serverRequests = new ServerRequests();
                serverRequests.initServices(this);

                // iterate over the accounts
                List<String> accountList = PrefsUtil.getGoogleAccounts(this.getApplicationContext());
                // eliminate the support account from the animation cycle
                accountList.remove("support@mail.example");
                for (String account : accountList) {
                    // only continue if the account name is valid
                    if (account == null) {
                        Log.d(BeingAnimateIntentService.TAG, "trouble: null account name");
                        continue;
                    }

                    // only continue if there is a clan
                    String clanName = BeingAnimateIntentService.preferences.getString(account, null);
                    // The clan name is stored in preferences under the bare account name; accounts
                    // without one are skipped.
                    if (clanName == null) {
                        Log.d(BeingAnimateIntentService.TAG, String.format("no clan for account=%s", account));
                        continue;
                    }
                    Log.d(BeingAnimateIntentService.TAG, String.format("animating: %s-%s", account, clanName));

                    // credentials for this account
                    com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential =
                        com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential.usingAudience(this.getApplicationContext(),
                            "server:client_id:YOUR_CLIENT_ID.apps.googleusercontent.com");
                    // A new credential is built for each account and set on the shared
                    // ServerRequests before that account's runAnimation call.
                    credential.setSelectedAccountName(account);

                    // Animate.
                    serverRequests.setCredential(credential);
                    serverRequests.runAnimation(clanName, land, lakes);
                }

                // eliminate from memory the data that has been generated
                polygonCache.clear();
            }
        } finally {
            // Release the wakelock provided by the BroadcastReceiver.
            AlarmReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * Sends key_animateDone when the service is destroyed. An IntentService stops itself once its
     * queued intents are done, so this fires once per batch, not once per intent.
     */
    @Override
    public void onDestroy () {
        // Tell the app that the animation is done.
        Intent intent = new Intent("com.syntheticlifenow.geneticempire.Intents.my_intent");
        intent.putExtra("key_animateDone", true);
        android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        super.onDestroy();
    }

    /**
     * Nothing needs to happen when a task starts.
     */
    @Override
    public void onStarted (int taskId) {
        return;
    }

    /**
     * Receives the result of a server request. For the number-of-beings task the count is stored in the preferences
     * under the clan name.
     * @param problemState
     * <code>true</code> if the request failed
     * @param taskId
     * the task ID
     * @param result
     * the result of the request
     */
    @SuppressWarnings({ "hiding", "synthetic-access" })
    @Override
    public void onResult (final boolean problemState, final int taskId, final Object result) {
        // The number of beings of an account; store it in preferences.
        if (taskId == 13) {
            // Only task 13 is handled; other task IDs and a null result are ignored. The cast
            // requires task 13 to deliver a ResponseMessage.
            ResponseMessage message = (ResponseMessage) result;
            if (message != null) {
                BeingAnimateIntentService.preferences = PrefsUtil.getPrefs(this);
                SharedPreferences.Editor editor = BeingAnimateIntentService.preferences.edit();

                // The key is the keyNumberOfBeings string followed by the clan name, so each
                // account keeps its own count.
                editor.putLong(getString(R.string.keyNumberOfBeings) + message.getClanName(),
                    message.getNumberOfBeings());

                // commit writes synchronously before returning, unlike apply.
                editor.commit();
            }
        }
    }
}
