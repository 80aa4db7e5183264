/*
 * Once an access revoke completes, logs it and starts a Games sign-out on the activity's API
 * client, chained to a SignOutCallback built from this object. The Status is not inspected.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.util.Log;

import com.google.android.gms.common.api.Status;

class RevokeAccessCallback implements com.google.android.gms.common.api.ResultCallback<Status> {
    final ActivityMain main;
    RevokeAccessCallback(ActivityMain main) {
        this.main = main;
    }
    @Override
    public void onResult(Status status) {
        Log.d(main.TAG, "account revoked");
        com.google.android.gms.games.Games.signOut(main.googleApiClient).setResultCallback(new SignOutCallback(this));
    }
}
