/*
 * Wraps InAppBillingService for setup and inventory queries. Each call posts its answer to a
 * Handler on the main looper. Listeners therefore run on the UI thread after the current message,
 * never inside startSetup or queryInventory itself.
 */
package com.zenbenix.billing.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

/**
 * Sets up in-app billing and queries the inventory. Both answers are posted to the main thread.
 */
public class BillingHelper {
    private final InAppBillingService service;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BillingHelper(Context context) {
        service = new InAppBillingService(context);
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The response code is whatever isBillingSupported returns, so
                // BillingResult.isSuccess holds only when that value is 0.
                listener.onSetupFinished(new BillingResult(service.isBillingSupported(), "Setup finished."));
            }
        });
    }

    public void queryInventory(final InventoryQueryListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Always reports RESULT_OK with a new, memberless Inventory; the service is not
                // asked here.
                listener.onInventoryQueried(new BillingResult(InAppBillingService.RESULT_OK, "Inventory queried."),
                        new Inventory());
            }
        });
    }
}
