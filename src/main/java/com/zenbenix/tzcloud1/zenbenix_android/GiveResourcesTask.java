/*
 * Submits a suitor-and-soughter batch plus the owner id to the giveResources call, then merges
 * both beings from the reply. Code 41 brackets the call. The callback receives only the failure
 * flag and a null payload, so it gets no beings back from this task.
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

class GiveResourcesTask extends AsyncTask<Void, QueueFlags, Boolean> {
    final ServerRequests requests;
    final Being suitor;
    final Being soughter;
    final Long ownerId; // passed to server

    GiveResourcesTask(ServerRequests requests, Being suitor, Being soughter, Long ownerId) {
        super();
        this.requests = requests;
        this.suitor = suitor;
        this.soughter = soughter;
        this.ownerId = ownerId;
    }

    @Override
    protected void onPreExecute() {
        Log.d("ServerRequests", "giveResources starting");
        if (requests.taskCallbacks != null)
            requests.taskCallbacks.onStarted(41);
    }

    @Override
    protected Boolean doInBackground(Void ... params) {
        boolean failed = false;
        try {
            BeingBatch batchObj = new BeingBatch();
            // Index 0 is the suitor and index 1 the soughter.
            batchObj.setList(Arrays.asList(suitor, soughter));
            BeingList reply = requests.beingsService.giveResources(ownerId, batchObj).execute();
            List<Being> beings = reply.getItems();
            // Merges the two reply items in order; the merged results are not kept.
            requests.mergeBeing(beings.get(0));
            requests.mergeBeing(beings.get(1));
        } catch (IOException e) {
            // An IOException from the call leaves the beings unmerged and reports failed=true.
            Log.e("ServerRequests", e.getMessage()+" giveResources():: trouble");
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
            requests.taskCallbacks.onResult(failed, 41, null);
    }
}
