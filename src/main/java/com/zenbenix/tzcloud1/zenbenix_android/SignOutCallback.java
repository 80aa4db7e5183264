/*
 * Runs when the sign-out started by RevokeAccessCallback finishes, whatever the status, and
 * switches every AccountsFragment of that callback's activity to the signed-out view.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.google.android.gms.common.api.Status;

/**
 * Last step of revoking access: once signed out of Games, the account screen shows the signed-out
 * view.
 */
class SignOutCallback implements com.google.android.gms.common.api.ResultCallback<Status> {
    final RevokeAccessCallback outer;
    SignOutCallback(RevokeAccessCallback outer) {
        this.outer = outer;
    }
    @Override
    public void onResult(Status status) {
        Log.d(outer.main.TAG, "signed out");
        // Every fragment in the activity's fragment manager is checked; with no account screen
        // present, nothing changes.
        for (Fragment fragment : outer.main.getSupportFragmentManager().getFragments())
            if (fragment instanceof AccountsFragment)
                ((AccountsFragment) fragment).showSignedOut();
    }
}
