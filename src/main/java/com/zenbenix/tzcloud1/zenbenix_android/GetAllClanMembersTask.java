/*
 * Fetches every being in a clan by id from the server, merges those not yet in the cache, and
 * reports the complete list under code 51.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;
import android.util.Log;

import app.userdb.model.Being;

import java.io.IOException;
import java.util.List;

// returns failed boolean
class GetAllClanMembersTask extends AsyncTask<Void, Boolean, Boolean> {
    final ServerRequests requests;
    final String clanId;
    GetAllClanMembersTask(ServerRequests requests, String clanId) {
        super();
        this.requests = requests;
        this.clanId = clanId;
    }

    /**
     * Holds the full reply, cached members included. It is null when the call fails or the reply
     * has no item list.
     */
    List<Being> members;

    @Override
    protected void onPreExecute() {
        Log.d("ServerRequests", "giveResources starting");
        if (requests.taskCallbacks != null)
            requests.taskCallbacks.onStarted(51);
    }

    @Override
    protected Boolean doInBackground(Void ... params) {
        boolean failed = false;
        try {
            List<Being> list = requests.beingsService.getAllClanMembers(clanId).execute().getItems();
            members = list;
            // cache the beings not cached yet
            if (list != null) {
                for (Being member : list) {
                    // Members already cached are not passed to mergeBeing; only cache misses are.
                    if (requests.cache.getDestination(member.getId()) == null) {
                        requests.mergeBeing(member);
                    }
                }
            }

        } catch (IOException e) {
            Log.e("ServerRequests", e.getMessage()+" getAllClanMembers():: trouble");
            e.printStackTrace();
            failed = true;
        }
        return failed;
    }

    @Override
    protected void onPostExecute(Boolean failed) {
        // The listener gets the whole list, including members the loop skipped.
        reportResult(failed);
    }
    protected void reportResult(Boolean failed) {
        if (requests.taskCallbacks != null)
            requests.taskCallbacks.onResult(failed, 51, members);
    }
}
