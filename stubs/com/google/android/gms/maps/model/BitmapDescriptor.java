// Stand-in for Google Play services maps: BitmapDescriptor, the image of a marker or ground overlay
// (a bitmap of its own or a drawable resource id). Written from this project's calls.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
