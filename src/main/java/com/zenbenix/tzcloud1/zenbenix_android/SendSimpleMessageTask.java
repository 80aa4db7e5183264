/*
 * Sends a text message with a suitor-and-soughter batch to sendSimpleMessage and reports code 42
 * at start and finish. Unlike the mating tasks, it reads no reply and never calls mergeBeing.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;
import android.util.Log;

import app.userdb.model.Being;
import app.userdb.model.BeingBatch;

import java.io.IOException;
import java.util.Arrays;

// returns Boolean of failure
class SendSimpleMessageTask extends AsyncTask<Void, Boolean, Boolean> {
    final ServerRequests requests;
    final Being suitor;
    final Being soughter;
    /**
     * Passed as is to the server; this task does no length or null check on it.
     */
    final String message;

    SendSimpleMessageTask(ServerRequests requests, Being suitor, Being soughter, String message) {
        super();
        this.requests = requests;
        this.suitor = suitor;
        this.soughter = soughter;
        this.message = message;
    }

    @Override
    protected void onPreExecute() {
        Log.d("ServerRequests", "sendSimpleMessage starting");
        if (requests.taskCallbacks != null)
            requests.taskCallbacks.onStarted(42);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean failed = false;
        try {
            BeingBatch batchObj = new BeingBatch();
            batchObj.setList(Arrays.asList(suitor, soughter));
            // The call's reply is discarded; only an IOException marks failure.
            requests.beingsService.sendSimpleMessage(message, batchObj).execute();
        } catch (IOException e) {
            Log.e("ServerRequests", e.getMessage() + " sendSimpleMessage():: trouble");
            e.printStackTrace();
            failed = true;
        }
        return failed;
    }

    @Override
    protected void onPostExecute(Boolean failed) {
        reportResult(failed);
    }

    protected void reportResult(Boolean failed) {
        // Logged before the null check, so it appears even when no callbacks are set.
        Log.d("ServerRequests", "sendSimpleMessage finishing");
        if (requests.taskCallbacks != null)
            requests.taskCallbacks.onResult(failed, 42, null/*payload*/);
    }
}
