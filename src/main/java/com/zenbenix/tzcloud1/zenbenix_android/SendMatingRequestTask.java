/*
 * Posts a suitor-and-soughter batch with an owner id to sendMatingRequest, then merges the two
 * beings in the reply. Code 5 brackets the work and the callback gets no payload. Listeners learn
 * only whether the call threw an IOException.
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

// sends a mating request from suitor to soughter
// returns Boolean of failure
class SendMatingRequestTask extends AsyncTask<Void, Boolean, Boolean> {
    final ServerRequests requests;
    final Being suitor;
    final Being soughter;
    final Long ownerId; // specify which owner

    SendMatingRequestTask(ServerRequests requests, Being suitor, Being soughter, Long ownerId) {
        super();
        this.requests = requests;
        this.suitor = suitor;
        this.soughter = soughter;
        this.ownerId = ownerId;
    }

    @Override
    protected void onPreExecute() {
        Log.d("ServerRequests", "sendMatingRequest starting");
        if (requests.taskCallbacks != null)
            requests.taskCallbacks.onStarted(5);
    }

    @Override
    protected Boolean doInBackground(Void ... params) {
        boolean failed = false;
        try {
            // The ids are read only for the debug log; the server receives the full beings in the
            // batch.
            Long suitorId = suitor.getId();
            Long soughterId = soughter.getId();
            Log.d("ServerRequests", "sendMatingRequest():: suitorId="+suitorId+" soughterId="+soughterId);
            BeingBatch batchObj = new BeingBatch();
            // Suitor at index 0, soughter at index 1.
            batchObj.setList(Arrays.asList(suitor, soughter));
            BeingList reply = requests.beingsService.sendMatingRequest(ownerId, batchObj).execute();
            List<Being> beings = reply.getItems();
            // Exactly two items are merged, in reply order, and the merge results are discarded.
            requests.mergeBeing(beings.get(0));
            requests.mergeBeing(beings.get(1));
        } catch (IOException e) {
            Log.e("ServerRequests", e.getMessage()+" sendMatingRequest():: trouble");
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
        // Reports null even on success; the merged beings are not passed back here.
        if (requests.taskCallbacks != null)
            requests.taskCallbacks.onResult(failed, 5, null/*payload*/);
    }
}
