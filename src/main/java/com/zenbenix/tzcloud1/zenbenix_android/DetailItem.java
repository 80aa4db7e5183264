/*
 * Value object for one details row. Every field is fixed at construction except icon, which starts
 * null and is replaced by showBitmap.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.graphics.Bitmap;

/**
 * One row of the being details: a label and a value, an optional icon and an optional progress
 * bar from progressMin to progressMax in the colour colorResId. It takes the icon an image loader
 * hands it.
 */
public class DetailItem {
    public final String label;
    public final Object value;
    public final boolean clickable;
    public final boolean hasProgress;
    /**
     * progressMin and progressMax are stored as given; nothing here checks that min is below max
     * or that hasProgress is set.
     */
    public final float progressMin;
    public final float progressMax;
    public final int colorResId;
    public Bitmap icon;

    public DetailItem(String label, Object value, boolean clickable, boolean hasProgress,
                      float progressMin, float progressMax, int colorResId) {
        this.label = label;
        this.value = value;
        this.clickable = clickable;
        this.hasProgress = hasProgress;
        this.progressMin = progressMin;
        this.progressMax = progressMax;
        this.colorResId = colorResId;
    }

    public void showBitmap(Bitmap bitmap) {
        // Only the reference is stored, so the row holds the same Bitmap object that the caller
        // passed in.
        icon = bitmap;
    }
}
