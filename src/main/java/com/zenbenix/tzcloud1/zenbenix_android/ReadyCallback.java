package com.zenbenix.tzcloud1.zenbenix_android;

/**
 * Callback for a ready notification.
 *
 */
public interface ReadyCallback {

    void onReady();
}
