/*
 * Handles the positive button of the remove details dialog that RemoveLongClickListener builds;
 * pressing it just dismisses that dialog.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.DialogInterface;

class RemoveDismissListener implements DialogInterface.OnClickListener {
    final RemoveLongClickListener parent;

    RemoveDismissListener(RemoveLongClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick (DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
