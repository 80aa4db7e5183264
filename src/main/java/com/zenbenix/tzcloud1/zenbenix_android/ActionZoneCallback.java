/*
 * Camera animation callback. Whether the move finishes or is cancelled, it sets the fragment's
 * coach text to the first-being hint and plays the help enter animation.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import com.google.android.gms.maps.GoogleMap;
import com.syntheticlifenow.geneticempire.R;

/**
 * Once the camera has reached the clan, shows the hint to click a first being.
 */
class ActionZoneCallback implements GoogleMap.CancelableCallback {

    final WorldFragment fragment;

    ActionZoneCallback(WorldFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        showCoach();
    }

    /**
     * A cancelled move still shows the hint, so an interrupted camera animation does not leave the
     * coach text unchanged.
     */
    @Override
    public void onCancel() {
        showCoach();
    }

    private void showCoach() {
        fragment.coachText.setText(R.string.coachWaitingForFirstBeingClicked);
        fragment.coachText.startAnimation(fragment.helpEnterAnim);
    }
}
