package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;
import android.util.Log;

import app.userdb.model.Being;

import java.io.IOException;

/**
 * Loads the being of a head model fresh from the server and caches it; code 34 at start and
 * finish, with the holder, now carrying that being, as payload.
 */
class ModelLoadTask extends AsyncTask<Void, Void, Boolean> {
    final ServerRequests owner;
    final BitmapTileHolder holder;

    ModelLoadTask(ServerRequests sv, BitmapTileHolder holder) {
        owner = sv;
        this.holder = holder;
    }

    @Override
    protected void onPreExecute() {
        if (owner.taskCallbacks != null)
            owner.taskCallbacks.onStarted(34);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean failed = false;
        try {
            Being being = owner.beingsService.getBeing(holder.getRequest().getId()).execute();
            holder.setRequest(owner.mergeBeing(being));
        } catch (IOException e) {
            Log.i("ServerRequests", e.getMessage() + " loadModel():: trouble");
            failed = true;
        }
        return failed;
    }

    @Override
    protected void onPostExecute(Boolean failed) {
        if (owner.taskCallbacks != null)
            owner.taskCallbacks.onResult(failed, 34, holder);
    }
}
