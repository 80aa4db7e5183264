package com.zenbenix.tzcloud1.zenbenix_android;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * This class manages what happens when a 'drawer' (left/right panel) is opened or closed: either way
 * {@link ActivityMain} is told.
 */
class DrawerToggle extends android.support.v7.app.ActionBarDrawerToggle {

    /**
     * Kept apart from the activity passed to the superclass; both callbacks below forward to it.
     */
    final ActivityMain activity;

    DrawerToggle(ActivityMain activity, Activity actionBarActivity, DrawerLayout drawerLayout, Toolbar toolbar, int openRes,
        int closeRes) {
        super(actionBarActivity, drawerLayout, toolbar, openRes, closeRes);
        this.activity = activity;
    }

    /**
     * Called when a drawer has settled.
     */
    @Override
    public void onDrawerClosed (View drawerView) {
        // Both overrides make the same call, so the activity cannot tell which one triggered it.
        this.activity.supportInvalidateOptionsMenu();
    }

    /**
     * Called when a drawer has settled.
     */
    @Override
    public void onDrawerOpened (View drawerView) {
        this.activity.supportInvalidateOptionsMenu();
    }

}
