/*
 * Moves the send-progress marker on the WorldFragment's map along the great-circle path between
 * its two points, one step every 50 ms through sendHandler.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import com.google.maps.android.SphericalUtil;

/**
 * Moves the progress dot from the first marker toward the second and reposts itself until
 * stopSendProgress removes it. progressValue is the fraction of the way, starting again at 0 after
 * the second marker.
 */
class SendProgressRunnable implements Runnable {
    final WorldFragment fragment;

    SendProgressRunnable(WorldFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.progressMarker != null && fragment.firstLatLng != null && fragment.secondLatLng != null)
            fragment.progressMarker.setPosition(SphericalUtil.interpolate(fragment.firstLatLng,
                    fragment.secondLatLng, fragment.progressValue));
        // At 0.05 per 50 ms step, one trip takes about 20 steps, roughly one second, before the
        // modulo wraps the fraction back near 0. The fraction keeps advancing even while a point
        // is missing.
        fragment.progressValue = (fragment.progressValue + 0.05f) % 1.0f;
        fragment.sendHandler.postDelayed(this, 50);
    }
}
