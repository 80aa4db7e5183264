/*
 * Each click hands the same intent, built once in AccountsFragment.onCreateView, to startService
 * on the owning fragment's activity.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.Intent;
import android.view.View;

// starts BeingAnimateIntentService from the debug button
class StartServiceClickListener implements View.OnClickListener
{
    final AccountsFragment owner;
    final Intent intent;

    StartServiceClickListener(AccountsFragment fragment, Intent serviceIntent)
    {
        owner = fragment;
        intent = serviceIntent;
    }

    @Override
    public void onClick(View v)
    {
        owner.getActivity().startService(intent);
    }
}
