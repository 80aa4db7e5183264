/*
 * Holds the views of one being row, found once by id in the constructor so each bind can fill them
 * without searching again. Each stat has a main view and a Right companion. BeingListAdapter
 * passes these pairs to PrefsUtil.applyProgress and passes the avatar ImageView to loadBeingImage.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import com.syntheticlifenow.geneticempire.R;

public class BeingViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

  android.widget.ImageView avatar;
  android.widget.TextView ageView;
  android.widget.TextView sexView;
  android.widget.TextView resourcesView;
  android.widget.TextView strengthView;
  android.widget.TextView ageRightView;
  android.widget.TextView sexRightView;
  android.widget.TextView resourcesRightView;
  android.widget.TextView strengthRightView;

  public BeingViewHolder(android.view.View beingView) {
    super(beingView);
    avatar = (android.widget.ImageView) beingView
        .findViewById(R.id.imageView);
    ageView = (android.widget.TextView) beingView.findViewById(R.id.age);
    sexView = (android.widget.TextView) beingView.findViewById(R.id.sex);
    resourcesView = (android.widget.TextView) beingView
        .findViewById(R.id.resources);
    strengthView = (android.widget.TextView) beingView.findViewById(R.id.strength);
    ageRightView = (android.widget.TextView) beingView.findViewById(R.id.ageRight);
    sexRightView = (android.widget.TextView) beingView.findViewById(R.id.sexRight);
    resourcesRightView = (android.widget.TextView) beingView
        .findViewById(R.id.resourcesRight);
    strengthRightView = (android.widget.TextView) beingView
        .findViewById(R.id.strengthRight);
  }

}
