// Stand-in for Google Mobile Ads: AdView, a plain empty View (inflated from layouts) that loads and shows no
// ad, measured as an empty standard banner (full width, 50dp high). Written from this project's calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout's ad size is not read here; the real AdView sizes itself by it.
        int banner = Math.round(50 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(banner, heightMeasureSpec));
    }

    /** Loads nothing. */
    public void loadAd(AdRequest request) {
    }

    /** Nothing to release. */
    public void destroy() {
    }
}
