/*
 * Handles the result of an inventory query for ActivityMain's billing helper. It stops if the
 * helper has been released, reports a failed query through showError, and otherwise only logs
 * success. The returned inventory is not read.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.util.Log;

import com.zenbenix.billing.util.BillingResult;
import com.zenbenix.billing.util.Inventory;
import com.zenbenix.billing.util.InventoryQueryListener;

class InventoryListener implements InventoryQueryListener {
    final ActivityMain activity;

    InventoryListener(final ActivityMain activityMain) {
        this.activity = activityMain;
    }

    @Override
    public void onInventoryQueried(final BillingResult result, final Inventory inventory) {
        Log.d(this.activity.TAG, "Query inventory finished.");
        // Billing helper already released? If so, quit.
        if (this.activity.inventoryHelper == null) return;

        // Is it a failure?
        if (result.isFailure()) {
            // The result's string form is appended to the error message shown to the user.
            this.activity.showError("Failed to query inventory: " + result);
            return;
        }

        Log.d(this.activity.TAG, "Query inventory was successful.");
    }
}
