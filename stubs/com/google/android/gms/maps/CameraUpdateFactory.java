// Stand-in for Google Play services maps: CameraUpdateFactory. Written from this project's calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** Moves the target; zoom, tilt and bearing stay. */
    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition from) {
                return new CameraPosition(latLng, from.zoom, from.tilt, from.bearing);
            }
        });
    }

    /** Moves the target and sets the zoom; tilt and bearing stay. */
    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition from) {
                return new CameraPosition(latLng, zoom, from.tilt, from.bearing);
            }
        });
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition from) {
                return position;
            }
        });
    }

    /** Sets the zoom; the target, tilt and bearing stay. */
    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition from) {
                // The zoom is not clamped, here or in newLatLngZoom, unlike the real map, which
                // keeps it within its minimum and maximum zoom.
                return new CameraPosition(from.target, zoom, from.tilt, from.bearing);
            }
        });
    }
}
