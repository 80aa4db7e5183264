package com.zenbenix.tzcloud1.zenbenix_android;

import android.app.Activity;
import android.view.View;

import com.syntheticlifenow.geneticempire.R;

/**
 * Reports the close-up choice, identified by the actionSecondCloseup view id, then calls the
 * fragment's dismiss().
 */
class CloseupClickListener implements View.OnClickListener {
    final ActionDialogFragment fragment;

    CloseupClickListener(ActionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick (View v) {
        // report the choice to the target fragment and close the dialog
        this.fragment.getTargetFragment().onActivityResult(R.id.actionSecondCloseup, Activity.RESULT_OK,
            this.fragment.getActivity().getIntent());
        this.fragment.dismiss();
    }
}
