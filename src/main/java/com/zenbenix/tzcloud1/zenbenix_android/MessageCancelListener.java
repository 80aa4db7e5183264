package com.zenbenix.tzcloud1.zenbenix_android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.syntheticlifenow.geneticempire.R;

/**
 * Cancel handler for the compose dialog. It adds no message extra.
 */
class MessageCancelListener implements DialogInterface.OnClickListener
{
    final MessageComposeDialogFragment owner;
    final Intent intent;

    MessageCancelListener(MessageComposeDialogFragment fragment, Intent resultIntent)
    {
        owner = fragment;
        intent = resultIntent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)                          // Cancel
    {
        dialog.dismiss();
        // RESULT_OK is used for cancel as well. The request id tells the two buttons
        // apart.
        owner.getTargetFragment().onActivityResult(R.id.actionMessageCancel, Activity.RESULT_OK, intent);
    }
}
