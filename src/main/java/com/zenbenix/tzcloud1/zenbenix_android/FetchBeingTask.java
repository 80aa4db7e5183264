/*
 * Resolves one being by id, from the cache when present and otherwise by a getBeing server call
 * whose reply is merged. Code 23 marks start and finish, and the being found is handed to
 * onResult.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;
import android.util.Log;

import app.userdb.model.Being;

import java.io.IOException;

// generic read being
// returns Boolean of failure
class FetchBeingTask extends AsyncTask<Void, Boolean, Boolean> {
    final ServerRequests requests;
    final Long beingId;
    /**
     * Null until doInBackground fills it, and reported as is, so a failure delivers null.
     */
    Being result;

    FetchBeingTask(ServerRequests requests, Long beingId) {
        super();
        this.requests = requests;
        this.beingId = beingId;
    }

    @Override
    protected void onPreExecute() {
        Log.d("ServerRequests", "onPreExecute fetchBeing "+beingId);
        if (requests.taskCallbacks != null)
            requests.taskCallbacks.onStarted(23);
    }

    @Override
    protected Boolean doInBackground(Void ... params) {
        boolean failed = false;
        try {
            // look in the cache first
            result = requests.cache.getDestination(beingId);
            // A cache hit skips both the network and mergeBeing.
            if (result == null) {
                Log.d("ServerRequests", String.format("fetching %d", beingId));
                result = requests.beingsService.getBeing(beingId).execute();
                // The return value of mergeBeing is ignored, so result still refers to the
                // server's object.
                requests.mergeBeing(result);
            }
        } catch (IOException e) {
            Log.i("ServerRequests", e.getMessage()+" fetchBeing()"+":: trouble");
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
            requests.taskCallbacks.onResult(failed, 23, result);
    }
}
