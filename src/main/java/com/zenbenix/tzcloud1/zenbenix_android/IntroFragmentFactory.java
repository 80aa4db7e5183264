/*
 * Intro fragment that inflates fragment_intro. newInstance puts its two strings into the
 * fragment's arguments, which the framework keeps when it recreates the fragment.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syntheticlifenow.geneticempire.R;

/**
 * The intro shown on the first run, in place of the world screen.
 */
public class IntroFragmentFactory extends Fragment {

    /**
     * The two strings are kept as the fragment's arguments, under "param1" and "param2".
     */
    public static IntroFragmentFactory newInstance(String param1, String param2) {
        IntroFragmentFactory fragment = new IntroFragmentFactory();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        // Arguments are used instead of constructor fields because the framework recreates
        // fragments through the empty constructor and restores only the arguments.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_intro, container, false);
    }
}
