/*
 * OK handler for MatingRejectionDialogFragment: it turns the chosen radio option into a rejection
 * message, stores it in the intent under the keyRejectionMessage string, dismisses the dialog and
 * reports actionRejectionOK to the target fragment.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.zenbenix.tzcloud1.geom.MapMath;
import com.syntheticlifenow.geneticempire.R;

class RejectionOkListener implements DialogInterface.OnClickListener
{
    final MatingRejectionDialogFragment owner;
    final Intent intent;

    RejectionOkListener(MatingRejectionDialogFragment fragment, Intent resultIntent)
    {
        owner = fragment;
        intent = resultIntent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)                          // OK
    {
        String message;

        // Choices 1 and 2 use fixed string resources, and 3 wraps the player's text at width 23. A
        // 0, from pressing OK with nothing checked, falls to default and sends the first fixed
        // reason.
        switch (owner.choice)
        {
            case 1:
                message = owner.getString(R.string.rejectChoice1);
                break;
            case 2:
                message = owner.getString(R.string.rejectChoice2);
                break;
            case 3:
                message = MapMath.wordWrap(owner.editText.getText().toString(), 23);     // user typed
                break;
            default:
                message = owner.getString(R.string.rejectChoice1);
                break;
        }

        intent.putExtra(owner.getString(R.string.keyRejectionMessage), message);
        dialog.dismiss();
        owner.getTargetFragment().onActivityResult(R.id.actionRejectionOK, Activity.RESULT_OK, intent);
    }
}
