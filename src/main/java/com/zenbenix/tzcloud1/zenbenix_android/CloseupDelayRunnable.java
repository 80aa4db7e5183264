/*
 * Deferred step of the close-up: when it runs, it draws the line from the being to its model and
 * makes the line visible.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import app.userdb.model.Being;

/**
 * Runs once the GL view has its closeup place: draws the line from the being to its model and
 * shows it.
 */
class CloseupDelayRunnable implements Runnable {
    final WorldFragment fragment;
    final Being being;

    CloseupDelayRunnable(WorldFragment fragment, Being being) {
        this.fragment = fragment;
        this.being = being;
    }

    @Override
    public void run() {
        // If the fragment has no marker line by the time this runs, nothing is drawn or shown.
        if (fragment.modelMarkerLine != null) {
            fragment.drawCloseupLine(being);
            fragment.modelMarkerLine.setVisible(true);
        }
    }
}
