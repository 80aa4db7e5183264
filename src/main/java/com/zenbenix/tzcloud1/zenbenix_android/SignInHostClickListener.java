/*
 * Forwards a change-accounts click to the host's changeAccount(), and does nothing while host is
 * null.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.view.View;

class SignInHostClickListener implements View.OnClickListener
{
    final AccountsFragment owner;

    SignInHostClickListener(AccountsFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public void onClick(View v)
    {
        if (owner.host != null)
        {
            owner.host.changeAccount();
        }
    }
}
