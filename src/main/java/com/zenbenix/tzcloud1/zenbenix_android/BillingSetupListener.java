package com.zenbenix.tzcloud1.zenbenix_android;

import android.util.Log;

import com.zenbenix.billing.util.BillingResult;
import com.zenbenix.billing.util.OnSetupFinishedListener;

/**
 * Reacts to the end of billing setup. On failure it shows the error and stops. On success it
 * queries owned items, but only if the inventory helper exists.
 */
class BillingSetupListener implements OnSetupFinishedListener {
    final ActivityMain activity;

    BillingSetupListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        Log.d(activity.TAG, "Setup finished.");
        if (!result.isSuccess()) {
            // There was a problem.
            activity.showError("Problem setting up in-app billing: " + result);
            return;
        }
        // Nothing to query without the helper.
        if (activity.inventoryHelper == null) return;
        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        Log.d(activity.TAG, "Setup successful. Querying inventory.");
        // The result is delivered to the activity's inventoryListener and not handled here.
        activity.inventoryHelper.queryInventory(activity.inventoryListener);
    }
}
