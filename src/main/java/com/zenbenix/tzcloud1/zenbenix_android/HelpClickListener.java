/*
 * Answers a click only by writing one debug log line; nothing else happens when the view is
 * clicked.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.util.Log;
import android.view.View;

class HelpClickListener implements View.OnClickListener {
    final WorldFragment fragment ;

    HelpClickListener(WorldFragment fragment){
        this.fragment= fragment;
    }

    @Override
    public void onClick(View v) {
        Log.d("MyWorldFragment", String.format("onHelpButtonClick"));
    }

}
