// Stand-in for Google Play services maps: GroundOverlay, an image laid on the ground of the map. Written from
// this project's calls.
package com.google.android.gms.maps.model;

import java.util.List;

public final class GroundOverlay {
    private final List<GroundOverlay> onMap;
    private final GroundOverlayOptions options;
    private boolean visible = true;

    /** Made by GoogleMap.addGroundOverlay, which puts it in onMap; remove() takes it out. */
    public GroundOverlay(GroundOverlayOptions options, List<GroundOverlay> onMap) {
        this.options = options;
        this.onMap = onMap;
    }

    public void remove() {
        onMap.remove(this);
    }

    /**
     * Only stored; Play services shows or hides the image.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
