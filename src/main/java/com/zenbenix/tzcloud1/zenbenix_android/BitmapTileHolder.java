package com.zenbenix.tzcloud1.zenbenix_android;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.userdb.model.Being;
import com.zenbenix.tzcloud1.geom.Quaternion;

import java.lang.ref.WeakReference;

/**
 * Holder for a bitmap together with the data it belongs to
 */
public class BitmapTileHolder {
    /**
     * locally-stored bitmap
     */
    private Bitmap bitmap;
    /**
     * Set only by the three-argument constructor. There is no setter, so the empty constructor
     * leaves it 0.
     */
    private int zoom;
    /**
     * A weak reference, so the holder doesn't keep the ImageView alive. get() may return null once
     * the view is collected.
     */
    private WeakReference<ImageView> imageViewRef;
    private Being being;
    /**
     * the quaternion of the entity whose bitmap it is
     */
    private Quaternion rotation;

    /**
     * get the bitmap cached here
     *
     * @return the cached bitmap
     */
    public Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * locally-stored bitmap
     *
     * @param bitmap the given bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * the being whose bitmap it is.
     * callers may use it for its attributes
     *
     * @return the given being
     */
    public Being getBeing() {
        return this.being;
    }

    /**
     * the being whose bitmap it is.
     * callers may use it for its attributes
     *
     * @param being the given being
     */
    public void setBeing(Being being) {
        this.being = being;
    }

    /**
     * quaternion attached to the entity whose bitmap it is.
     *
     * @return the given quaternion
     */
    public Quaternion getRotation() {
        return this.rotation;
    }

    /**
     * quaternion attached to the entity whose bitmap it is.
     *
     * @param rotation the given quaternion
     */
    public void setRotation(Quaternion rotation) {
        this.rotation = rotation;
    }

    public WeakReference<ImageView> getImageViewRef() {
        return imageViewRef;
    }

    public void setImageViewRef(WeakReference<ImageView> imageViewRef) {
        this.imageViewRef = imageViewRef;
    }

    public int getZoom() {
        return zoom;
    }

    /**
     * empty holder, filled through the setters
     */
    public BitmapTileHolder() {
    }

    public BitmapTileHolder(Being being, Bitmap bitmap, int zoom) {
        this.being = being;
        this.bitmap = bitmap;
        this.zoom = zoom;
    }
}
