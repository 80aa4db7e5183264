/*
 * Deletes the owner's messages matching msg_matingRequest from the local database, not through the
 * server. It logs what deleteMessages returns and reports under code 44.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;
import android.util.Log;

// remove the mating request messages of the owner from the database
// return boolean failure flag for onPostExecute((return value)) call
class RemoveSuitorMessagesTask extends AsyncTask<Void, Boolean, Boolean> {
    final ServerRequests requests;
    final DatabaseHelper database;
    final Long ownerId;

    RemoveSuitorMessagesTask(ServerRequests requests, DatabaseHelper database, Long ownerId) {
        super();
        this.requests = requests;
        this.database = database;
        this.ownerId = ownerId;
    }

    @Override
    protected void onPreExecute() {
        Log.d("ServerRequests", "removeAllSuitorMessages starting");
        if (requests.taskCallbacks != null)
            requests.taskCallbacks.onStarted(44);
    }

    @Override
    protected Boolean doInBackground(Void ... params) {
        // The delete runs inside the format call, so it happens once on the worker thread;
        // removing this log line would also remove the delete.
        Log.d("ServerRequests", String.format("removeAllSuitorMessages %d",
                    database.deleteMessages("msg_matingRequest", ownerId)));
        // Nothing here signals failure, so the task always reports success.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean failed) {
        reportResult(failed);
    }
    protected void reportResult(Boolean failed) {
        // The owner id is echoed back as the payload.
        if (requests.taskCallbacks != null)
            requests.taskCallbacks.onResult(failed, 44, this.ownerId);
    }
}
