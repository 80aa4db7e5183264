package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.Context;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * This class has the single purpose of adding a post-render callback to the
 * {@link android.opengl.GLSurfaceView}. It waits for the onDraw() call, and calls the listener. The listener can take
 * care of removing itself if all it needs is a single update.
 */
public class MyGLSurfaceView extends GLSurfaceView {

    /**
     * Called on every draw while set; the listener may clear itself.
     */
    private ReadyCallback listener;

    /**
     * {@inheritDoc}
     * <p>
     * Note that we say that this view will draw, so that onDraw() gets called.
     */
    public MyGLSurfaceView(Context context, AttributeSet attrs) {
        // SurfaceView subclasses skip onDraw by default. The setWillNotDraw(false) call below is
        // what lets onDraw, and so the listener, run.
        super(context, attrs);
        // we want to invoke onDraw of this view
        setWillNotDraw(false);
    }

    /**
     * Listen for the onDraw() call.
     * @param listener
     * the listener that should get called when onDraw() is called.
     */
    public void setListener (ReadyCallback listener) {
        this.listener = listener;
    }

    /**
     * Listen for when the onDraw() call has been made.
     */
    @Override
    protected void onDraw (Canvas canvas) {
        super.onDraw(canvas);
        // Fires on every draw until clearListener is called, so a one-shot listener must clear
        // itself.
        if (this.listener != null) this.listener.onReady();
    }

    /**
     * Size this view from the width spec alone: three quarters of it wide and all of it high.
     */
    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored. A width of 800 gives 600 × 800, and 801 also gives 600
        // because the cast truncates.
        setMeasuredDimension((int) (0.75 * width), width);
    }

    /**
     * Clear the listener to prevent multiple redundant calls to it.
     */
    public void clearListener () {
        this.listener = null;
    }

}
