package com.zenbenix.tzcloud1.zenbenix_android;

/**
 * Callback to notify callers that loading completed.
 *
 */
public interface HeadModelCallback {

    /**
     * Called on the main thread once, after the second model has loaded.
     */
    void onLoaded();
}
