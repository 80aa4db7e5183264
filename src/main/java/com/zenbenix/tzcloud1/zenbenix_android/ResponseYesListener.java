/*
 * Click handler for the Yes view of MessageResponseDialogFragment: it dismisses the dialog and
 * sends the activity's intent to the target fragment.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.app.Activity;
import android.view.View;

import com.syntheticlifenow.geneticempire.R;

class ResponseYesListener implements View.OnClickListener
{
    final MessageResponseDialogFragment owner;

    ResponseYesListener(MessageResponseDialogFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public void onClick(View v)
    {
        owner.dismiss();
        // The Yes view id is the request code.
        owner.getTargetFragment().onActivityResult(R.id.messageResponseYes, Activity.RESULT_OK, owner.getActivity().getIntent());
    }
}
