/*
 * Negative-button handler for GiftDialogFragment: it dismisses the dialog and passes the activity
 * intent, unchanged, to the dialog's target fragment through onActivityResult.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.syntheticlifenow.geneticempire.R;

class GiftCancelListener implements DialogInterface.OnClickListener
{
    final GiftDialogFragment fragment;
    final Intent intent;

    GiftCancelListener(GiftDialogFragment giftDialog, Intent resultIntent)
    {
        fragment = giftDialog;
        intent = resultIntent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();

        // matingQuery picks the request id. A target fragment must have been set before the dialog
        // was shown, because getTargetFragment() is used without a check.
        if (!fragment.matingQuery)
        {
            // RESULT_OK is used even for cancel. The request id tells the receiver
            // which button was pressed.
            fragment.getTargetFragment().onActivityResult(R.id.actionGiftCancel, Activity.RESULT_OK, intent);
        }
        else
        {
            fragment.getTargetFragment().onActivityResult(R.id.actionMatingGiftCancel, Activity.RESULT_OK, intent);
        }
    }
}
