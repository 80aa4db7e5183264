// Stand-in for the Play Store's in-app billing service, as the billing helper (com.zenbenix.billing.util)
// uses it. Written from the project's calls. It answers unpaid: billing is available and nothing is
// owned.
package com.android.vending.billing;

import android.content.Context;

public final class InAppBillingService {
    /** The service's response code for success. */
    public static final int RESULT_OK = 0;

    public InAppBillingService(Context context) {
    }

    public int isBillingSupported() {
        return RESULT_OK;
    }
}
