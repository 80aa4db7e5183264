/*
 * Given to a camera zoom so that the WorldFragment redraws when the zoom ends.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import com.google.android.gms.maps.GoogleMap;

/**
 * Refreshes the fragment's view once the zoom has ended, whether it finished or was cancelled.
 */
class ZoomCallback implements GoogleMap.CancelableCallback {

    final WorldFragment fragment;

    ZoomCallback(WorldFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        fragment.refreshView();
    }

    /**
     * A zoom cut short by another camera move has still changed the view, so it redraws too.
     */
    @Override
    public void onCancel() {
        fragment.refreshView();
    }
}
