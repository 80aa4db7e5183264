/*
 * Handles the positive button of the close-up details dialog that CloseupLongClickListener builds;
 * pressing it just dismisses that dialog.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.DialogInterface;

class CloseupDismissListener implements DialogInterface.OnClickListener {
    final CloseupLongClickListener parent;

    CloseupDismissListener(CloseupLongClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick (DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
