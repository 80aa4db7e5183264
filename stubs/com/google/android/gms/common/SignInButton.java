// Stand-in for Google Play services: SignInButton, a plain clickable frame (inflated from layouts) holding one
// TextView for its label. Written from this project's calls.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class SignInButton extends FrameLayout {
    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The label stays empty; the real button shows a localized sign-in text.
        addView(new TextView(context));
        setClickable(true);
    }

    /** The stand-in has one look for every size and colour scheme. */
    public void setStyle(int buttonSize, int colorScheme) {
    }
}
