/*
 * Hides the coach text once a fade-out animation ends and, if the fragment marked another coach
 * animation as pending, starts it.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.view.View;
import android.view.animation.Animation;

 class FadeOutAnimationListener implements Animation.AnimationListener{
    final WorldFragment fragment;

    FadeOutAnimationListener(WorldFragment fragment){
        this.fragment= fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.coachText.setVisibility(View.GONE);
        // The flag is cleared before the exit animation starts, so one pending request plays the
        // animation only once.
        if(fragment.coachPending){
            fragment.coachPending= false;
            fragment.coachText.startAnimation(fragment.helpExitAnim);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
