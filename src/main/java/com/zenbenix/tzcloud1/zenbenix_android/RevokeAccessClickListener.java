/*
 * Click handler that passes a revoke press on the account screen to the AccountsFragment's host,
 * which is read at click time and not when the listener is built.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.view.View;

/**
 * Forwards the revoke button to the host.
 */
class RevokeAccessClickListener implements View.OnClickListener
{
    final AccountsFragment owner;

    RevokeAccessClickListener(AccountsFragment o)
    {
        owner = o;
    }

    @Override
    public void onClick(View v)
    {
        // host is null after AccountsFragment has cleared it, so a late click then does nothing.
        if (owner.host != null)
        {
            owner.host.revokeAccess();
        }
    }
}
