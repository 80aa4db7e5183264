/*
 * An AsyncTask, run once per instance. onPreExecute and onPostExecute run on the main thread,
 * while doInBackground makes the blocking server call and merges the result into the
 * ServerRequests cache.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;
import android.util.Log;

import app.userdb.model.Being;

import java.io.IOException;

/**
 * Loads the being of a head model fresh from the server and caches it; code 34 at start and
 * finish, with the holder, now carrying that being, as payload. For the close-up the renderer
 * gets that being's head.
 */
class ModelLoadTask extends AsyncTask<Void, Void, Boolean> {
    final ServerRequests owner;
    final BitmapTileHolder holder;
    final ModelRenderer renderer;

    ModelLoadTask(ServerRequests sv, BitmapTileHolder holder, ModelRenderer renderer) {
        owner = sv;
        this.holder = holder;
        this.renderer = renderer;
    }

    @Override
    protected void onPreExecute() {
        // With no taskCallbacks the task still runs, but reports nothing.
        if (owner.taskCallbacks != null)
            owner.taskCallbacks.onStarted(34);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean failed = false;
        try {
            // Uses the id of the being already in the holder; execute blocks, which is why this
            // runs off the main thread.
            Being being = owner.beingsService.getBeing(holder.getBeing().getId()).execute();
            holder.setBeing(owner.mergeBeing(being));
        } catch (IOException e) {
            Log.i("ServerRequests", e.getMessage() + " loadModel():: trouble");
            failed = true;
        }
        // True means failure, which fits onResult's problemState argument as it is.
        return failed;
    }

    @Override
    protected void onPostExecute(Boolean failed) {
        // the close-up (zoom 3) draws this being's head live; the other zooms are drawn by the caller
        if (!failed && holder.getZoom() == 3)
            renderer.addBeing(holder);
        // The holder is reported even after a failure, so the listener can tell which load ended.
        if (owner.taskCallbacks != null)
            owner.taskCallbacks.onResult(failed, 34, holder);
    }
}
