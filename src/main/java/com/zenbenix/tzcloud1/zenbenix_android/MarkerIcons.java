/*
 * Draws marker, toolbar and cluster icons once into bitmaps and keeps them in one shared instance.
 * Only the first getInstance call runs initIcons, so the context passed then fixes resources and
 * density, and later contexts are ignored. The four marker icons are 32 dp squares, each holding a
 * circle with a tick or an arrow stroke. Two labelled bubbles from IconGenerator are scaled to the
 * same size.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.google.maps.android.ui.IconGenerator;
import com.syntheticlifenow.geneticempire.R;

/**
 * Marker and toolbar icons, drawn once as bitmap drawables and shared by every marker.
 */
public class MarkerIcons {


    private static MarkerIcons instance;

    public Drawable clanMarkerIcon;
    public Drawable clanMarkerSelectedIcon;
    public Drawable toolbarMarkerIcon;
    public Drawable toolbarMarkerSelectedIcon;
    public Drawable clusterOneIcon;
    public Drawable detailsIcon;

    private MarkerIcons(){

    }

    // creates the single instance and its icons on first use.
    public static synchronized MarkerIcons getInstance(Context context){
        // The class lock covers both the check and the creation, so two first calls cannot both
        // build icons.
        if(instance == null){
            instance = new MarkerIcons();
            instance.initIcons(context);
        }
        return instance;
    }


    private void initIcons(Context context){
        // if icons are not already created,

        if(clanMarkerIcon == null) {
            Resources res = context.getResources();

            DisplayMetrics metrics= res.getDisplayMetrics();
            // Sizes are given in dp and converted to pixels for this display; at density 2.0 the 6
            // dp radius becomes 12 px and the 32 dp bitmap becomes 64 px.
            float shapeRadius = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 6, metrics);
            float shapeX = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 16, metrics);  // x center of shape
            float yOffset= android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 4, metrics);
            // Unselected shapes sit near the top: the centre is 6 + 4 = 10 dp down, so the circle
            // spans 4 to 16 dp of the 32 dp height.
            float shapeY= shapeRadius + yOffset;
            float bitmapHeight= android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 32, metrics);
            float bitmapWidth= bitmapHeight;
            float strokeWidth= android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 3, metrics);

            // The cast truncates the pixel size, so a computed size of 42.75 px gives a 42 px
            // bitmap.
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap((int) bitmapWidth, (int) bitmapHeight, android.graphics.Bitmap.Config.ARGB_8888);
            android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);

            paint.setStyle(Paint.Style.FILL);
            // The paint keeps this color for the selected clan icon too, so both clan icons share
            // one fill and stroke color.
            paint.setColor(context.getResources().getColor(R.color.myClan));

            canvas.drawCircle(shapeX, shapeY, shapeRadius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);

            // The tick path is built around the origin, moved to the circle centre for drawing,
            // then moved back so that it can be offset again for the toolbar icon.
            android.graphics.Path tickPath = TileDotManager.createTickPath(shapeRadius);
            tickPath.offset(shapeX, shapeY);
            canvas.drawPath(tickPath, paint);
            tickPath.offset(-shapeX, -shapeY);

            clanMarkerIcon = new BitmapDrawable(res, bitmap);


            // clan marker selected


            shapeY = bitmapHeight - shapeRadius - android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 4, metrics);

            // Selected shapes sit near the bottom instead: the centre is at 32 - 6 - 4 = 22 dp, so
            // the circle spans 16 to 28 dp.
            bitmap = android.graphics.Bitmap.createBitmap((int) bitmapWidth, (int) bitmapHeight, android.graphics.Bitmap.Config.ARGB_8888);
            canvas = new android.graphics.Canvas(bitmap);

            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(shapeX, shapeY, shapeRadius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);

            android.graphics.Path arrowPath = TileDotManager.createArrowPath(shapeRadius);
            arrowPath.offset(shapeX, shapeY);
            canvas.drawPath(arrowPath, paint);
            arrowPath.offset(-shapeX, -shapeY);

            clanMarkerSelectedIcon = new BitmapDrawable(res, bitmap);

            // make a clan user toolbar icon


            shapeY = shapeRadius + yOffset;

            bitmap = android.graphics.Bitmap.createBitmap((int) bitmapWidth, (int) bitmapHeight, android.graphics.Bitmap.Config.ARGB_8888);
            canvas = new android.graphics.Canvas(bitmap);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);

            paint.setStyle(Paint.Style.FILL);
            // Switching the color here gives both toolbar icons the toolbar color while they keep
            // the clan icons' shapes.
            paint.setColor(context.getResources().getColor(R.color.toolBarIcons));

            canvas.drawCircle(shapeX, shapeY, shapeRadius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);

            // The tick path was moved back to the origin earlier, so this offset places it at the
            // toolbar circle's centre.
            tickPath.offset(shapeX, shapeY);
            canvas.drawPath(tickPath, paint);

            toolbarMarkerIcon = new BitmapDrawable(res, bitmap);


            // toolbar marker selected


            shapeY = bitmapHeight - shapeRadius - android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 4, metrics);

            bitmap = android.graphics.Bitmap.createBitmap((int) bitmapWidth, (int) bitmapHeight, android.graphics.Bitmap.Config.ARGB_8888);
            canvas = new android.graphics.Canvas(bitmap);

            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(shapeX, shapeY, shapeRadius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);

            // A fresh arrow path is built, so the offset already applied to the first arrow does
            // not carry over.
            arrowPath = TileDotManager.createArrowPath(shapeRadius);
            arrowPath.offset(shapeX, shapeY);
            canvas.drawPath(arrowPath, paint);

            toolbarMarkerSelectedIcon = new BitmapDrawable(res, bitmap);


            // make cluster marker icons

            android.graphics.Bitmap clusterBitmap;
            IconGenerator iconGenerator= new IconGenerator(context);

            // cluster with 1 user
            iconGenerator.setStyle(IconGenerator.STYLE_PURPLE);
            // makeIcon renders the label in a bubble sized to that label; scaling without
            // filtering stretches the bubble to the 32 dp marker square using nearest pixels.
            clusterBitmap = Bitmap.createScaledBitmap(iconGenerator.makeIcon("1"), (int) bitmapWidth, (int) bitmapHeight, false);
            clusterOneIcon = new BitmapDrawable(res, clusterBitmap);

            // details icon
            iconGenerator.setStyle(IconGenerator.STYLE_BLUE);
            // The same scaling makes the details bubble match the marker size, however long its
            // label is.
            clusterBitmap = Bitmap.createScaledBitmap(iconGenerator.makeIcon("Details"), (int) bitmapWidth, (int) bitmapHeight, false);
            detailsIcon = new BitmapDrawable(res, clusterBitmap);

        }
    }

}
