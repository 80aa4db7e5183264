/*
 * Sends a being's destination to the server, then estimates the trip locally from the being's
 * location, destination and speed. The two estimate values go to onResult under code 9.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;
import android.util.Log;

import app.userdb.model.Being;

import java.io.IOException;

// returns Boolean of failure
// reportResult returns the travel time in days and minutes
class SendDestinationTask extends AsyncTask<Void, Boolean, Boolean> {
    final ServerRequests requests;
    final Being destination;
    /**
     * Stays {0, 0} if the server call throws, because the estimate runs only after that call
     * succeeds.
     */
    double[] daysAndMinutes = new double[2]; //response payload

    SendDestinationTask(ServerRequests requests, Being destination) {
        super();
        this.requests = requests;
        this.destination = destination;
    }

    @Override
    protected void onPreExecute() {
        if (requests.taskCallbacks != null)
            requests.taskCallbacks.onStarted(9);
    }

    @Override
    protected Boolean doInBackground(Void ... params) {
        boolean failed = false;
        try {
            requests.beingsService.sendDestination(destination).execute();
            // Spherical distance in meters between the two points that WorldImageParser converts
            // to LatLng.
            double distanceMeters = com.google.maps.android.SphericalUtil.computeDistanceBetween(
                    WorldImageParser.toLatLng(destination.getLocation()),
                    WorldImageParser.toLatLng(destination.getDestination()));
            // For example, 16090 m gives 16.09 km, and 16.09 / 1.609 gives 10 miles.
            double distanceMiles = distanceMeters / 1000.0   // convert to km
                    / 1.609;    // convert to miles
            double days = distanceMiles
                    / (new BeingWrapper(destination).getSpeed() / 0.04054054054054054 / 365.0);

            daysAndMinutes[0] = days;
            // The second value is derived from days alone, not from the distance again.
            daysAndMinutes[1] = days / 13687.5 * 24.0 * 60.0;

        } catch (IOException e) {
            Log.e("ServerRequests", e.getMessage()+" sendDestination():: trouble");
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
            requests.taskCallbacks.onResult(failed, 9, daysAndMinutes);
    }
}
