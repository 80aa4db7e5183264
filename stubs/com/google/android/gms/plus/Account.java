// Stand-in for Google+ (Play services): Account, the API behind Plus.AccountApi. Written from this project's
// calls.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface Account {
    PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client);
}
