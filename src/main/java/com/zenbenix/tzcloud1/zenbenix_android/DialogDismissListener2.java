/*
 * Holds a fragment reference and does nothing on any dialog button click; the dialog and button
 * index are ignored.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnClickListener {


    final WorldFragment fragment;

    DialogDismissListener2(WorldFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
