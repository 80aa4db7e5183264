package com.zenbenix.tzcloud1.zenbenix_android;

// Refreshes the tiles once a minute while the fragment's views are alive; every 50th run is flagged.
class PeriodicUpdateTask implements Runnable {
    final WorldFragment fragment;
    int runCount;   // count the number of periodic updates, modulo 50

    PeriodicUpdateTask(WorldFragment fragment){
        this.fragment= fragment;
        runCount=0;
    }
    @Override
    public void run() {
        // If any of these is null, nothing is posted again, which ends the periodic loop for good.
        if (fragment.serverRequests != null && fragment.getActivity() != null &&
                fragment.googleMap != null && fragment.tileOverlay != null && fragment.mainHandler != null) {
            // Tiles are refreshed only when this value is above 5.0. The timer is rescheduled
            // either way.
            if (fragment.googleMap.getCameraPosition().zoom > 5.0) {
                // runCount==0 is true on the first run and every 50th run after it (runs 0, 50,
                // 100, ...).
                fragment.serverRequests.refreshTiles(fragment.getActivity().getApplicationContext(), fragment.googleMap, fragment.tileOverlay, runCount==0);
            }
            // 1000 * 60 ms = one minute until the next run.
            fragment.mainHandler.postDelayed(this, 1000 * 60);

            runCount++;
            runCount = runCount % 50;
        }
    }
}
