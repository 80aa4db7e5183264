/*
 * Cancel handler for MatingRejectionDialogFragment: it dismisses the dialog and hands the activity
 * intent, with no extra added, to the target fragment, which must have been set before the dialog
 * was shown.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.syntheticlifenow.geneticempire.R;

class RejectionCancelListener implements DialogInterface.OnClickListener
{
    final MatingRejectionDialogFragment owner;
    final Intent intent;

    RejectionCancelListener(MatingRejectionDialogFragment fragment, Intent resultIntent)
    {
        owner = fragment;
        intent = resultIntent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)                          // cancel
    {
        dialog.dismiss();
        // The request id is what marks this as a cancel.
        owner.getTargetFragment().onActivityResult(R.id.actionRejectionCancel, Activity.RESULT_OK, intent);
    }
}
