package com.zenbenix.billing.util;

import java.util.Set;

/**
 * The products (SKUs) the user owns, as the billing service reported them.
 */
public class Inventory {
    private final Set<String> purchases;

    Inventory(Set<String> purchases) {
        this.purchases = purchases;
    }

    public boolean hasPurchase(String sku) {
        return purchases.contains(sku);
    }
}
