/*
 * Sends one being to the server's updateHeir call and reports under code 37 whether that call
 * threw an IOException. Nothing from the reply is read or merged.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;
import android.util.Log;

import app.userdb.model.Being;

import java.io.IOException;

class UpdateHeirTask extends AsyncTask<Void, Boolean, Boolean> {
    final ServerRequests requests;
    final Being being;

    UpdateHeirTask(ServerRequests requests, Being being) {
        super();
        this.requests = requests;
        this.being = being;
    }

    @Override
    protected void onPreExecute() {
        Log.d("ServerRequests", "onPreExecute 37");
        if (requests.taskCallbacks != null)
            requests.taskCallbacks.onStarted(37);
    }

    @Override
    protected Boolean doInBackground(Void ... params) {
        boolean failed = false;
        try {
            // The reply is ignored, so this task does not bring any server-side change back into
            // local state.
            requests.beingsService.updateHeir(being).execute();
        } catch (IOException e) {
            // Logs at info level, not error, before flagging failure.
            Log.i("ServerRequests", e.getMessage() + " updateHeir():: trouble");
            e.printStackTrace();
            failed = true;
        }
        return failed;
    }

    @Override
    protected void onPostExecute(Boolean failed) {
        reportResult(failed);
    }

    // no return payload
    protected void reportResult(Boolean failed) {
        if (requests.taskCallbacks != null)
            requests.taskCallbacks.onResult(failed, 37, null/*payload*/);
    }
}
