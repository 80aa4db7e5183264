/*
 * A contract with no state: the host implements the three calls and keeps the client and the
 * account they act on.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Services the hosting screen gives the account screen: its API client, and changing or revoking
 * the account in use.
 */
public interface WorldFragmentInterface {
    GoogleApiClient getApiClient();
    void changeAccount();
    void revokeAccess();
}
