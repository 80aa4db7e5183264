package com.zenbenix.tzcloud1.zenbenix_android;

import android.view.View;
import android.view.animation.Animation;

 /**
  * Fade-out listener. The overlay is hidden only after the animation has finished.
  */
 class FadeOutAnimationListener implements Animation.AnimationListener{
    final MyWorldFragment fragment;

    FadeOutAnimationListener(MyWorldFragment fragment){
        this.fragment= fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.overlayView.setVisibility(View.GONE);
        // A hide requested during the fade-out runs one more fade-out.
        if(fragment.pendingHide){
            // The flag is cleared before restarting, so the next end does not start another one.
            fragment.pendingHide= false;
            fragment.overlayView.startAnimation(fragment.fadeOutAnimation);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
