package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.DialogInterface;

/**
 * on-click listener that dismisses the dialog
 */
class DialogDismissListener implements DialogInterface.OnClickListener
{
    final LocationTraceClickListener owner;

    DialogDismissListener(LocationTraceClickListener o)
    {
        owner = o;
    }

    @Override
    public void onClick(DialogInterface dialog, int button)
    {
        // The owner field is not read here.
        dialog.dismiss();
    }
}
