/*
 * Reads one being by id, using the local cache first and falling back to a getBeing server call,
 * then reports it with code 32. The flow matches FetchBeingTask and differs only in the callback
 * code and log text, which lets listeners tell the two reads apart.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;
import android.util.Log;

import app.userdb.model.Being;

import java.io.IOException;

// generic read being
// returns Boolean of failure
// reportResult returns the being
class FetchBeingForSnapshotTask extends AsyncTask<Void, Boolean, Boolean> {
    final ServerRequests requests;
    final Long beingId;
    Being result;

    FetchBeingForSnapshotTask(ServerRequests requests, Long beingId) {
        super();
        this.requests = requests;
        this.beingId = beingId;
    }

    @Override
    protected void onPreExecute() {
        Log.d("ServerRequests", "onPreExecute fetchBeingForSnapshot "+beingId);
        if (requests.taskCallbacks != null)
            requests.taskCallbacks.onStarted(32);
    }

    @Override
    protected Boolean doInBackground(Void ... params) {
        boolean failed = false;
        try {
            // look in the cache first
            result = requests.cache.getDestination(beingId);
            // Only a cache miss reaches the network. A cached being is returned as is, with no
            // further mergeBeing.
            if (result == null) {
                Log.d("ServerRequests", String.format("fetching %d", beingId));
                result = requests.beingsService.getBeing(beingId).execute();
                requests.mergeBeing(result);
            }
        } catch (IOException e) {
            // This failure logs at info level, not error. Result is still null here, so the
            // callback receives failed=true and a null being.
            Log.i("ServerRequests", e.getMessage()+" fetchBeingForSnapshot()"+":: trouble");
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
            requests.taskCallbacks.onResult(failed, 32, result);
    }
}
