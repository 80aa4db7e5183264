/*
 * Runs when the head model has loaded and decides the first screen of ActivityMain. On first
 * launch, the intro fragment is added and the world fragment is hidden; otherwise the activity is
 * asked to show fragment 0. It reads and changes the activity's worldFragment, introFragment and
 * prefs fields directly.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.util.Log;

import com.syntheticlifenow.geneticempire.R;

class IntroStartupCallback implements HeadModelCallback
{
    final ActivityMain activity;

    IntroStartupCallback(ActivityMain mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public void onLoaded()
    {
        if (activity.worldFragment != null)				// be sure it is OK
        {
            // Keeps the world fragment instance across configuration changes.
            activity.worldFragment.setRetainInstance(true);
            // see if we need an introduction
            boolean firstTime = activity.prefs.getBoolean(activity.getString(R.string.key_prefs_firstTime), true);
            if (firstTime)				// first time page
            {
                android.support.v4.app.FragmentTransaction trans = activity.getSupportFragmentManager().beginTransaction();
                activity.introFragment = IntroFragmentFactory.newInstance("t1", "introFragmentTagZenbeNix");
                trans.add(R.id.fragmentContainer, activity.introFragment, "introFragmentTagZenbeNix");
                trans.hide(activity.worldFragment);		// OLD one
                trans.show(activity.introFragment);		// we want to see this one
                trans.commit();
            }
            else						// continue
            {
                activity.showFragment(0, true);	// no intro
            }
        }
        else
        {
            Log.e(activity.TAG, "trouble, no worldFragment ready");
            // With no world fragment there is nothing to show, so the activity is closed.
            activity.finish();
        }
    }
}
