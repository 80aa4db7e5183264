// Stand-in for Google Play services maps: CameraUpdate, a change of the camera made by CameraUpdateFactory.
// Written from this project's calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition from);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
