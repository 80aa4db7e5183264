/*
 * Closes the help dialog when its button is pressed, whichever button reports the click.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final ActionLongClickListener listener;

    DismissListener(ActionLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
