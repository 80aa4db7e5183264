/*
 * Makes the fragment's coach text visible as soon as a fade-in animation starts, so the text is
 * shown while it fades in; the end and repeat events do nothing.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.view.View;
import android.view.animation.Animation;

class FadeInAnimationListener implements Animation.AnimationListener {
    final WorldFragment fragment;

    FadeInAnimationListener(WorldFragment fragment){
        this.fragment= fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.coachText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
