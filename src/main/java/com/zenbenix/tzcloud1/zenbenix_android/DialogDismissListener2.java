package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.DialogInterface;

/**
 * Click listener for a dialog button; a click runs no code of its own.
 */
class DialogDismissListener2 implements DialogInterface.OnClickListener {


    final MyWorldFragment fragment;

    DialogDismissListener2(MyWorldFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
