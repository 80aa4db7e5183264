/*
 * Marks the send progress's minimum time as over on the WorldFragment, and stops the progress at
 * once if the request's result has already set sendFinished.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

/**
 * Runs 1 s after a request starts, so the send progress shows at least that long: a result that
 * came earlier stops it now, a later one stops it when it comes.
 */
class ResetSendRunnable implements Runnable {
    final WorldFragment fragment;

    ResetSendRunnable(WorldFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.sendStarted = true;
        if (fragment.sendFinished)
            fragment.stopSendProgress();
    }
}
