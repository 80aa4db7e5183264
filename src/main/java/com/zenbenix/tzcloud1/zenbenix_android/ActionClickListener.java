package com.zenbenix.tzcloud1.zenbenix_android;

import android.app.Activity;
import android.view.View;

/**
 * Handle click on action icon
 */
class ActionClickListener implements View.OnClickListener {
    final ActionDialogFragment2 fragment;
    final ActionItem item;

    ActionClickListener(ActionDialogFragment2 fragment, ActionItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    /**
     * Closes this dialog first, then sends the chosen view id with RESULT_OK and the intent from getActivity().
     */
    @Override
    public void onClick(View view) {
        // End dialog
        fragment.dismiss();
        // Send the chosen action back
        fragment.getTargetFragment().onActivityResult(item.getResId(), Activity.RESULT_OK, fragment.getActivity().getIntent());
    }
}
