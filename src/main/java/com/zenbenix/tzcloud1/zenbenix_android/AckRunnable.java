/*
 * Delayed task that asks its WorldFragment to refresh the view; it keeps a strong reference to the
 * fragment until it runs.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

/**
 * Runs 1 s after a successful result and refreshes the view, so the server's changes show.
 */
class AckRunnable implements Runnable {
    final WorldFragment fragment;

    AckRunnable(WorldFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshView();
    }
}
