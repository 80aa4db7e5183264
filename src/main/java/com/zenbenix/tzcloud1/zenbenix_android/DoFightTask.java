/*
 * Sends a suitor and a soughter to the server's doFight call and passes each of the two returned
 * beings through mergeBeing. The task reports code 8 at start and at finish. The QueueFlags built
 * in the constructor carries the merged pair and a raised clanRemainingQ to the callback. On an
 * IOException the same QueueFlags is still reported, with its payload never set.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;
import android.util.Log;

import app.userdb.model.Being;
import app.userdb.model.BeingBatch;
import app.userdb.model.BeingList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// performs fight
// returns Boolean of failure
class DoFightTask extends AsyncTask<Void, QueueFlags, Boolean> {
    final ServerRequests requests;
    final Being suitor;
    final Being soughter;
    final Boolean force;
    /**
     * Raw server items as received, before merging.
     */
    List<Being> fightResults;
    QueueFlags result;

    DoFightTask(ServerRequests requests, Being suitor, Being soughter, Boolean force) {
        super();
        this.requests = requests;
        this.suitor = suitor;
        this.soughter = soughter;
        this.force = force;
        // Created up front, so reportResult has a non-null object to pass even after a failure.
        this.result = new QueueFlags(requests);
    }

    @Override
    protected void onPreExecute() {
        Log.d("ServerRequests", "doFight starting");
        if (requests.taskCallbacks != null)
            requests.taskCallbacks.onStarted(8);
    }

    @Override
    protected Boolean doInBackground(Void ... params) {
        boolean failed = false;
        try {
            BeingBatch batchObj = new BeingBatch();
            // The batch holds the suitor at index 0 and the soughter at index 1.
            batchObj.setList(Arrays.asList(suitor, soughter));
            BeingList fightResultList = requests.beingsService.doFight(force, batchObj).execute();
            fightResults = fightResultList.getItems();
            List<Being> mergedBeings = new ArrayList<>();
            // Reads exactly items 0 and 1. The values mergeBeing returns, not the raw items,
            // become the payload, in that order.
            mergedBeings.add(requests.mergeBeing(fightResults.get(0)));
            mergedBeings.add(requests.mergeBeing(fightResults.get(1)));
            result.payload = mergedBeings;
            result.clanRemainingQ = true;
        } catch (IOException e) {
            Log.e("ServerRequests", e.getMessage()+" doFight():: trouble");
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
            requests.taskCallbacks.onResult(failed, 8, result);
    }
}
