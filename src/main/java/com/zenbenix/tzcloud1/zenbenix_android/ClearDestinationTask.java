/*
 * Wraps a single sendDestination server call in an AsyncTask, bracketed by onStarted and onResult
 * notifications on the shared task callbacks.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;
import android.util.Log;

import app.userdb.model.Being;

import java.io.IOException;

/**
 * Sends being through the same sendDestination call as SendDestinationTask; nothing is computed
 * or cached, and no payload is returned. Code 46.
 */
class ClearDestinationTask extends AsyncTask<Void, Boolean, Boolean> {
    final ServerRequests requests;
    final Being being;

    ClearDestinationTask(ServerRequests requests, Being being) {
        super();
        this.requests = requests;
        this.being = being;
    }

    @Override
    protected void onPreExecute() {
        // Callbacks are optional; with none set, the task still runs but nothing is told about it.
        if (requests.taskCallbacks != null)
            requests.taskCallbacks.onStarted(46);
    }

    @Override
    protected Boolean doInBackground(Void ... params) {
        boolean failed = false;
        try {
            // The reply is dropped. Only an IOException changes the outcome, by setting failed to
            // true.
            requests.beingsService.sendDestination(being).execute();
        } catch (IOException e) {
            Log.e("ServerRequests", e.getMessage()+" clearDestination():: trouble");
            e.printStackTrace();
            failed = true;
        }
        return failed;
    }

    @Override
    protected void onPostExecute(Boolean failed) {
        // AsyncTask hands doInBackground's return value here on the UI thread, so listeners are
        // notified from the UI thread and not from the worker thread.
        reportResult(failed);
    }
    protected void reportResult(Boolean failed) {
        if (requests.taskCallbacks != null)
            requests.taskCallbacks.onResult(failed, 46, null);
    }
}
