/*
 * Reads land and lake polygon data from binary asset files on first request and caches the arrays
 * in one process-wide instance. getLandPolygons pairs the land coordinates with the lakes-in-land
 * int array, and getLakePolygons passes the lake coordinates alone. Each array is kept until clear
 * drops all three, and the next request then reads the asset again.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.Context;
import android.util.Log;

import com.zenbenix.tzcloud1.geom.Polygon;

import java.io.DataInputStream;
import java.io.InputStream;

public class MapPolygonCache {


    private static MapPolygonCache instance;

    private float[] land;
    private float[] lakes;
    private int[] lakesInLand;

    private MapPolygonCache() {
        land= null;
        lakes= null;
        lakesInLand= null;
    }

    // apply lazy initialization here, callers won't have to worry about initializing this.
    public static synchronized MapPolygonCache getInstance(){

        if(instance == null)
            instance = new MapPolygonCache();
        return instance;
    }

    // Drops the cached arrays; they are read again from the assets on next use.
    public void clear(){
        land= null;
        lakes= null;
        lakesInLand= null;
    }

    // --- private methods ---
    private int[] getLakesInLand (Context context){
        // A failed read leaves the field null, so the next call tries the asset again rather than
        // caching the failure.
        if(lakesInLand == null)
            lakesInLand= readIntBin("10m_lakes_in_land.bin", context, 26312);  // 6578 values * 4
        return  lakesInLand;
    }

    public Polygon getLandPolygons(Context context){
        if(land == null)
            land= readFloatBin("10m_land_float.bin", context, 3261424);  // 815356 values * 4
        // Each call wraps the cached arrays in a new Polygon; the first call can read two assets,
        // land and then lakes-in-land.
        return new Polygon(land, getLakesInLand(context));
    }

    public Polygon getLakePolygons(Context context){
        if(lakes == null)
            lakes= readFloatBin("10m_lakes_float.bin", context, 1125796);  // 281449 values * 4
        return new Polygon(lakes, null);
    }

    /**
     * Reads byteSize / 4 floats through DataInputStream, which is big-endian; the count comes only
     * from byteSize, not from the asset. A shorter file ends in an EOFException, which is an
     * IOException, so the method returns null.
     */
    public float[] readFloatBin(String fileName, Context context, int byteSize){
        float[] polygon= null;
        Log.d("MapPolygonsSingleton", "readBin " + fileName);
        try {
            InputStream fileStream = context.getAssets().open(fileName);
            DataInputStream dataStream= new DataInputStream(fileStream);

            int valueCount= byteSize/4;
            polygon= new float[valueCount];
            for(int i= 0; i < valueCount; i++)
                polygon[i]= dataStream.readFloat();
            dataStream.close();

        }catch(java.io.IOException e) {
            e.printStackTrace();
            polygon= null;
        }
        return polygon;
    }

    /**
     * Works like readFloatBin but reads ints, so 26312 bytes give 6578 readInt calls, and any
     * IOException returns null.
     */
    public int[] readIntBin(String fileName, Context context, int byteSize){
        int[] poly= null;
        Log.d("MapPolygonsSingleton", "readBin lakes in land " + fileName);
        try {
            InputStream fileStream = context.getAssets().open(fileName);
            DataInputStream dataStream= new DataInputStream(fileStream);

            int valueCount= byteSize/4;
            poly= new int[valueCount];
            for(int i= 0; i < valueCount; i++)
                poly[i]= dataStream.readInt();
            dataStream.close();

        }catch(java.io.IOException e) {
            e.printStackTrace();
            poly= null;
        }
        return poly;
    }
}
