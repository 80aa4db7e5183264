// Stand-in for the Play Store's in-app billing service, as the billing helper (com.zenbenix.billing.util)
// uses it. Written from the project's calls. It answers unpaid: billing is available and nothing is
// owned (the owned products are read from the app's own preferences, where nothing here puts one).
package com.android.vending.billing;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class InAppBillingService {
    /** The service's response code for success. */
    public static final int RESULT_OK = 0;

    private final SharedPreferences store;

    public InAppBillingService(Context context) {
        store = context.getApplicationContext().getSharedPreferences("in_app_billing", Context.MODE_PRIVATE);
    }

    public int isBillingSupported() {
        return RESULT_OK;
    }

    /** The product ids (SKUs) owned. */
    public Set<String> getPurchases() {
        return new HashSet<>(store.getStringSet("owned", Collections.<String>emptySet()));
    }
}
