/*
 * Shows a help dialog on long press of an action control, with the title and detail strings that
 * ActionDialogFragment2 paired with it, closed by a DismissListener on its single button.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.app.AlertDialog;
import android.view.View;

import com.syntheticlifenow.geneticempire.R;

class ActionLongClickListener implements View.OnLongClickListener {
    final ActionDialogFragment2 fragment;
    final AlertDialog.Builder builder;
    final ActionItem titleItem;
    final ActionItem messageItem;

    ActionLongClickListener(ActionDialogFragment2 fragment, AlertDialog.Builder builder, ActionItem titleItem, ActionItem messageItem) {
        this.fragment = fragment;
        this.builder = builder;
        this.titleItem = titleItem;
        this.messageItem = messageItem;
    }

    /**
     * Returning true consumes the long press. The shared builder keeps the last title
     * and message set.
     */
    @Override
    public boolean onLongClick(View view) {
        // Because the builder is shared, the title and message must be set before create();
        // otherwise the dialog shows the text of the last control long-pressed.
        builder.setTitle(titleItem.getResId())
                .setMessage(messageItem.getResId())
                .setCancelable(true)
                .setPositiveButton(R.string.gotIt, new DismissListener(this));
        builder.create().show();
        return true;
    }
}
