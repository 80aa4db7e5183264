/*
 * Forwards any click to the fragment's handleActionResult as the send action, with null extra
 * data; the clicked view is ignored.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.view.View;

import com.syntheticlifenow.geneticempire.R;

class SendClickListener implements View.OnClickListener{
    final WorldFragment fragment;

    SendClickListener(WorldFragment fragment){
        this.fragment= fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.handleActionResult(R.id.actionSend,null);
    }
}
