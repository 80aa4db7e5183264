/*
 * Positive-button handler for MessageDialogFragment whose onClick adds nothing; the dialog still
 * closes, because AlertDialog buttons dismiss by default.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.DialogInterface;

class MessageDialogOkListener implements DialogInterface.OnClickListener
{
    final MessageDialogFragment owner;

    MessageDialogOkListener(MessageDialogFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)                          // OK
    {

    }
}
