/*
 * Posts a suitor-and-soughter batch to the server's follow call and merges both beings in the
 * reply. It then hands the raw reply list to listeners under code 15.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;
import android.util.Log;

import app.userdb.model.Being;
import app.userdb.model.BeingBatch;
import app.userdb.model.BeingList;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

class FollowTask extends AsyncTask<Void, Boolean, Boolean> {
    final ServerRequests requests;
    final Being suitor;
    final Being soughter;
    /**
     * Reply items as returned, not the merged values. Null if the server call itself fails, and
     * onResult then receives null.
     */
    List<Being> results;

    FollowTask(ServerRequests requests, Being suitor, Being soughter) {
        super();
        this.requests = requests;
        this.suitor = suitor;
        this.soughter = soughter;
    }

    @Override
    protected void onPreExecute() {
        Log.d("ServerRequests", "follow starting");
        if (requests.taskCallbacks != null)
            requests.taskCallbacks.onStarted(15);
    }

    @Override
    protected Boolean doInBackground(Void ... params) {
        boolean failed = false;
        try {
            BeingBatch batchObj = new BeingBatch();
            // The suitor goes at index 0 of the batch, the soughter at index 1.
            batchObj.setList(Arrays.asList(suitor, soughter));
            BeingList reply = requests.beingsService.follow(batchObj).execute();
            results = reply.getItems();
            // Only the first two reply items are merged, and their merge return values are
            // ignored.
            requests.mergeBeing(results.get(0));
            requests.mergeBeing(results.get(1));
        } catch (IOException e) {
            Log.e("ServerRequests", e.getMessage()+" follow():: trouble");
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
        // Passes the list object itself, so listeners see the same instances the task holds.
        if (requests.taskCallbacks != null)
            requests.taskCallbacks.onResult(failed, 15, results);
    }
}
