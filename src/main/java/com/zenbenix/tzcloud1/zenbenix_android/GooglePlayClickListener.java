/*
 * Click handler that sends ACTION_VIEW for a market URI built from the app's own package name, so
 * the store opens on this app's page.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's page in the store, where the update is.
 */
class GooglePlayClickListener implements View.OnClickListener
{
    final ActivityServerMessage owner;

    GooglePlayClickListener(ActivityServerMessage o)
    {
        owner = o;
    }

    @Override
    public void onClick(View v)
    {
        owner.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + owner.getPackageName())));
    }
}
