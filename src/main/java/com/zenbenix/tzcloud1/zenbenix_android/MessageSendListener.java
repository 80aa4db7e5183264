/*
 * OK-button handler for MessageComposeDialogFragment: it wraps the typed text with
 * MapMath.wordWrap, stores it in the intent under the keyMessageSend string, dismisses the dialog
 * and reports actionMessageOk to the target fragment.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.zenbenix.tzcloud1.geom.MapMath;
import com.syntheticlifenow.geneticempire.R;

class MessageSendListener implements DialogInterface.OnClickListener
{
    final MessageComposeDialogFragment owner;
    final EditText textField;
    final Intent intent;

    MessageSendListener(MessageComposeDialogFragment fragment, EditText text, Intent resultIntent)
    {
        owner = fragment;
        textField = text;
        intent = resultIntent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)                          // OK
    {
        // 23 is the width passed to wordWrap, the same width RejectionOkListener uses for typed
        // reasons.
        String message = MapMath.wordWrap(textField.getText().toString(), 23);     // what user typed
        intent.putExtra(owner.getString(R.string.keyMessageSend), message);
        dialog.dismiss();
        owner.getTargetFragment().onActivityResult(R.id.actionMessageOk, Activity.RESULT_OK, intent);
    }
}
