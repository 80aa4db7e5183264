package com.zenbenix.tzcloud1.zenbenix_android;

import android.app.Activity;
import android.view.View;

import com.syntheticlifenow.geneticempire.R;

/**
 * Reports the remove choice, identified by the actionSecondRemove view id, then calls the
 * fragment's dismiss().
 */
class RemoveClickListener implements View.OnClickListener {
    final ActionDialogFragment fragment;

    RemoveClickListener(ActionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick (View v) {
        // report the choice to the target fragment and close the dialog
        this.fragment.getTargetFragment().onActivityResult(R.id.actionSecondRemove, Activity.RESULT_OK,
            this.fragment.getActivity().getIntent());
        this.fragment.dismiss();
    }
}
