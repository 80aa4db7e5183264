package com.zenbenix.tzcloud1.zenbenix_android;

/**
 * Callbacks for the start and completion of background tasks,
 * identified by an integer task code.
 */
interface ResultListener {
    void onStarted(int task);
    /**
     * problemState is true on failure. The type of result depends on the task code, for example a
     * Long id for 31 and a BeingRecord for 29.
     */
    void onResult(boolean problemState, int task, Object result);
}
