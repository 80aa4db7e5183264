/*
 * Long-press handler that fills a shared AlertDialog.Builder with the location-trace title, the
 * details text and a "got it" button that only dismisses, then builds and shows the dialog.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.app.AlertDialog;
import android.view.View;

import com.syntheticlifenow.geneticempire.R;

/**
 * Long-click listener that explains the location trace action in a dialog
 */
class LocationTraceClickListener implements View.OnLongClickListener
{
    final ActionDialogFragment owner;
    final AlertDialog.Builder dialogBuilder;

    LocationTraceClickListener(ActionDialogFragment fragment, AlertDialog.Builder builder)
    {
        owner = fragment;
        dialogBuilder = builder;
    }

    @Override
    public boolean onLongClick(View v)
    {
        // The builder is shared, so each long press overwrites these settings on it before
        // create().
        dialogBuilder
                .setTitle(R.string.actionShowLocationTrace)
                .setMessage(R.string.actionShowLocationTraceDetails)
                .setCancelable(true)
                .setPositiveButton(R.string.gotIt,
                        new DialogDismissListener(this));
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        // Returning true reports the long click as consumed.
        return true;
    }
}
