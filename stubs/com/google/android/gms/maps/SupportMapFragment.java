// Stand-in for Google Play services maps: SupportMapFragment, a support-library Fragment holding a GoogleMap.
// Written from this project's calls. Its view is a plain, empty View; getMap() returns the map at once.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap(this);

    /**
     * Never null here, unlike the real getMap, which returns null until the fragment's map view
     * exists.
     */
    public GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    /** Camera callbacks and tile asks still pending are dropped with the view. */
    @Override
    public void onDestroyView() {
        map.handler.removeCallbacksAndMessages(null);
        map.tileThread.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
