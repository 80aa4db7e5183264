package com.zenbenix.tzcloud1.zenbenix_android;

// Refreshes the tiles once a minute while the fragment's views are alive; every 50th run is flagged.
class PeriodicUpdateTask implements Runnable {
    final MyWorldFragment fragment;
    int runCount;   // count the number of periodic updates, modulo 50

    PeriodicUpdateTask(MyWorldFragment fragment){
        this.fragment= fragment;
        runCount=0;
    }
    @Override
    public void run() {
        // If any of these is null, nothing is posted again, which ends the periodic loop for good.
        if (fragment.tileUpdater != null && fragment.getActivity() != null &&
                fragment.map != null && fragment.markerLayer != null && fragment.handler != null) {
            // Tiles are refreshed only when this value is above 5.0. The timer is rescheduled
            // either way.
            if (fragment.tileManager.b().b > 5.0) {
                // runCount==0 is true on the first run and every 50th run after it (runs 0, 50,
                // 100, ...).
                fragment.tileUpdater.refreshTiles(fragment.getActivity().getApplicationContext(), fragment.map, fragment.markerLayer, runCount==0);
            }
            // 1000 * 60 ms = one minute until the next run.
            fragment.handler.postDelayed(this, 1000 * 60);

            runCount++;
            runCount = runCount % 50;
        }
    }
}
