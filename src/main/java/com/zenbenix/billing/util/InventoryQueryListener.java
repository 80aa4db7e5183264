/*
 * Callback for an inventory query, run on the main thread with the result and the inventory.
 */
package com.zenbenix.billing.util;

/**
 * Told the result of BillingHelper.queryInventory.
 */
public interface InventoryQueryListener {
    void onInventoryQueried(BillingResult result, Inventory inventory);
}
