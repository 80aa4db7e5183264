/*
 * Posts a suitor-and-soughter batch and the owner id to sendMatingAcceptance, merges both beings
 * from the reply, and brackets the call with code 6. The BeingRecord handed in goes back to the
 * listener unchanged, whether the call worked or not.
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

// sends the acceptance of a mating request
// returns Boolean of failure
class SendMatingAcceptanceTask extends AsyncTask<Void, Boolean, Boolean> {
    final ServerRequests requests;
    final Being suitor;
    final Being soughter;
    final Long ownerId;
    /**
     * Supplied by the caller and passed straight through to onResult; this task never reads or
     * changes it.
     */
    final BeingRecord payload;

    SendMatingAcceptanceTask(ServerRequests requests, Being suitor, Being soughter, Long ownerId, BeingRecord payload) {
        super();
        this.requests = requests;
        this.suitor = suitor;
        this.soughter = soughter;
        this.ownerId = ownerId;
        this.payload = payload;
    }

    @Override
    protected void onPreExecute() {
        Log.d("ServerRequests", "sendMatingRequest starting");
        // Code 6 must match the one passed to onResult, so start and finish pair up.
        if (requests.taskCallbacks != null)
            requests.taskCallbacks.onStarted(6);
    }

    @Override
    protected Boolean doInBackground(Void ... params) {
        boolean failed = false;
        try {
            BeingBatch batchObj = new BeingBatch();
            // The batch order is suitor, then soughter.
            batchObj.setList(Arrays.asList(suitor, soughter));
            BeingList reply = requests.beingsService.sendMatingAcceptance(ownerId, batchObj).execute();
            List<Being> beings = reply.getItems();
            // Both reply items are merged in order, and the task keeps neither.
            requests.mergeBeing(beings.get(0));
            requests.mergeBeing(beings.get(1));
        } catch (IOException e) {
            // On failure the beings stay unmerged, but the same payload is still delivered
            // alongside failed=true.
            Log.e("ServerRequests", e.getMessage()+" sendMatingAcceptance():: trouble");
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
            requests.taskCallbacks.onResult(failed, 6, payload);
    }
}
