/*
 * Any click on the attached view disables tab index 4 through the fragment's host; the clicked
 * view is ignored.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final WorldFragment fragment;

    TabClickListener(WorldFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.host.setTabEnabled(4,false);
    }
}
