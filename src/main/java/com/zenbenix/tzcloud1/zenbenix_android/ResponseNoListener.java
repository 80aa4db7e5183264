package com.zenbenix.tzcloud1.zenbenix_android;

import android.view.View;

import com.syntheticlifenow.geneticempire.R;

/**
 * Reports No under the id of the No view.
 */
class ResponseNoListener implements View.OnClickListener
{
    final MessageResponseDialogFragment owner;

    ResponseNoListener(MessageResponseDialogFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public void onClick(View v)
    {
        owner.dismiss();
        // The No view id is the request code and -1 is Activity.RESULT_OK.
        owner.getTargetFragment().onActivityResult(R.id.messageResponseNo, -1, owner.getActivity().getIntent());
    }
}
