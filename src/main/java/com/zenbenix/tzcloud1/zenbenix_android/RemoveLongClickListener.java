/*
 * On a long press of the remove item, shows a dialog explaining that action instead of performing
 * it.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.app.AlertDialog;
import android.view.View;

import com.syntheticlifenow.geneticempire.R;

class RemoveLongClickListener implements View.OnLongClickListener {
    final ActionDialogFragment fragment;

    final AlertDialog.Builder  builder;

    RemoveLongClickListener(ActionDialogFragment fragment, AlertDialog.Builder builder) {
        this.fragment = fragment;
        this.builder = builder;
    }

    @Override
    public boolean onLongClick (View v) {
        // The builder is shared with the other long-press listeners of ActionDialogFragment, so
        // title, message and button are set anew on each press, replacing what another item left.
        this.builder.setTitle(R.string.actionRemove)
            .setMessage(R.string.actionRemoveDetails)
            .setCancelable(true)
            .setPositiveButton(R.string.gotIt,
                new RemoveDismissListener(this));
        this.builder.create().show();
        // Returning true consumes the long press, so the release is not also delivered as a click.
        return true;
    }
}
