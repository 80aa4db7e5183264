/*
 * Runs the secede server call for one being on a worker thread and passes the reply's being, which
 * may be null, to the callbacks.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;
import android.util.Log;

import app.userdb.model.Being;

import java.io.IOException;

/**
 * Secedes the being and caches the being the server returns, if any. Code 40 at start and finish.
 */
class SecedeTask extends AsyncTask<Void, Object, Boolean> {
    final ServerRequests requests;
    final Being being;
    /**
     * Stays null both when the call fails and when the server returns no being. A null payload
     * alone therefore does not mean failure; check the flag.
     */
    Being result;

    SecedeTask(ServerRequests requests, Being being) {
        super();
        this.requests = requests;
        this.being = being;
    }

    @Override
    protected void onPreExecute() {
        Log.d("ServerRequests", "secede starting");
        if (requests.taskCallbacks != null)
            requests.taskCallbacks.onStarted(40);
    }

    @Override
    protected Boolean doInBackground(Void ... params) {
        boolean failed = false;
        try {
            // The returned being, not the one sent, becomes the payload.
            result = requests.beingsService.secede(being).execute();
            if (result != null) // can be null
                requests.mergeBeing(result);
        } catch (IOException e) {
            Log.e("ServerRequests", e.getMessage()+" secede():: trouble");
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
        if (requests.taskCallbacks != null)
            requests.taskCallbacks.onResult(failed, 40, result);
    }

}
