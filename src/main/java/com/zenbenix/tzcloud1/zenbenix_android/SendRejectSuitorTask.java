/*
 * Posts a suitor-and-soughter batch with a message id to rejectSuitor, merges both beings in the
 * reply, and reports code 45. The caller's BeingRecord is passed along unchanged and handed back
 * to the listener on success and on failure alike.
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

// rejects a suitor
// returns Boolean of failure
class SendRejectSuitorTask extends AsyncTask<Void, Boolean, Boolean> {
    final ServerRequests requests;
    final Being suitor;
    final Being soughter;
    /**
     * Sent to the server as the first rejectSuitor argument, alongside the batch.
     */
    final String messageId;
    /**
     * Not used by the request; it is only echoed in onResult.
     */
    final BeingRecord payload;

    SendRejectSuitorTask(ServerRequests requests, Being suitor, Being soughter, String messageId, BeingRecord payload) {
        super();
        this.requests = requests;
        this.suitor = suitor;
        this.soughter = soughter;
        this.messageId = messageId;
        this.payload = payload;
    }

    @Override
    protected void onPreExecute() {
        Log.d("ServerRequests", "sendMatingRequest starting");
        if (requests.taskCallbacks != null)
            requests.taskCallbacks.onStarted(45);
    }

    @Override
    protected Boolean doInBackground(Void ... params) {
        boolean failed = false;
        try {
            BeingBatch batchObj = new BeingBatch();
            // The batch holds the suitor, then the soughter.
            batchObj.setList(Arrays.asList(suitor, soughter));
            BeingList reply = requests.beingsService.rejectSuitor(messageId, batchObj).execute();
            List<Being> beings = reply.getItems();
            // Merges items 0 and 1 of the reply; the results are dropped.
            requests.mergeBeing(beings.get(0));
            requests.mergeBeing(beings.get(1));
        } catch (IOException e) {
            Log.e("ServerRequests", e.getMessage()+" sendRejectSuitor():: trouble");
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
        // Listeners get the same payload whatever the value of failed, so they must check the flag
        // first.
        if (requests.taskCallbacks != null)
            requests.taskCallbacks.onResult(failed, 45, payload);
    }
}
