/*
 * Callback run on the main thread once billing setup has posted its result.
 */
package com.zenbenix.billing.util;

/**
 * Told when BillingHelper.startSetup has finished.
 */
public interface OnSetupFinishedListener {
    void onSetupFinished(BillingResult result);
}
