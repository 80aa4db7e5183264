package com.zenbenix.tzcloud1.zenbenix_android;

import app.userdb.model.Being;

/**
 * Holds one being and shows its close-up in the fragment whenever either callback fires.
 */
class MapCallbackListener implements com.google.android.gms.maps.GoogleMap.CancelableCallback {


    final WorldFragment fragment;
    final Being being;

    MapCallbackListener(WorldFragment fragment, Being being){
        this.fragment= fragment;
        this.being= being;
    }

    // Both callbacks show the being's close-up.
    @Override
    public void onFinish() {
        fragment.showCloseupDelayed(being);
    }

    @Override
    public void onCancel() {
        fragment.showCloseupDelayed(being);

    }
}
