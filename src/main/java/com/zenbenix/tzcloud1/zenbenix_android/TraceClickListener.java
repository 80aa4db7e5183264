/*
 * Reports the location-trace choice to the dialog's target fragment through onActivityResult,
 * using the actionShowLocationTrace view id as request code, then dismisses the dialog.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.app.Activity;
import android.view.View;

import com.syntheticlifenow.geneticempire.R;

class TraceClickListener implements View.OnClickListener {
    final ActionDialogFragment fragment;

    TraceClickListener(ActionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick (View v) {
        // The dialog fragment must have a target fragment set before this runs.
        this.fragment.getTargetFragment().onActivityResult(R.id.actionShowLocationTrace, Activity.RESULT_OK,
            this.fragment.getActivity().getIntent());
        this.fragment.dismiss();
    }
}
