package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.DialogInterface;

/**
 * on-click listener that dismisses the dialog
 */
class DialogDismissListener implements DialogInterface.OnClickListener
{
    final LocationTraceClickListener listener;

    DialogDismissListener(LocationTraceClickListener traceListener)
    {
        listener = traceListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int button)
    {
        // The listener field is not read here.
        dialog.dismiss();
    }
}
