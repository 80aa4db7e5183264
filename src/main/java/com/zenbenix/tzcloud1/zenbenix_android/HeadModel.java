package com.zenbenix.tzcloud1.zenbenix_android;

import android.content.Context;
import android.util.Log;

import java.nio.FloatBuffer;

/**
 * A container for the OpenGL display list coordinates for the male and female models.
 * 
 * Model 1 is male, Model 2 is female. Both are loaded in the background, one after
 * the other, and the callback is notified when both are done.
*/
public class HeadModel {

    final private int colorSize = 4; // SIZEOF_COLOR_DATA;
    final private int vertexSize = 3; // SIZEOF_VERTEX_DATA;
    final private int normalSize = 3; // SIZEOF_NORMAL_DATA;
    final private int texelSize = 3;

    /**
     * Equal to the model's vertex count. The arrays hold three floats per count.
     */
    public int vertexCount1;
    public float[] vertices1;
    public float[] normals1;
    public float[] colors1;
    public FloatBuffer vertexBuffer1;
    public FloatBuffer normalBuffer1;
    public FloatBuffer colorBuffer1;
    public ModelFactory model1;
    public int vertexCount2;
    public float[] vertices2;
    public float[] normals2;
    public float[] colors2;
    public FloatBuffer vertexBuffer2;
    public FloatBuffer colorBuffer2;
    public FloatBuffer normalBuffer2;
    public ModelFactory model2;
    Context context;

    HeadModelCallback callback;

    /**
     * Must be created on the main thread, since it starts an AsyncTask. The second load starts
     * when the first finishes, and onLoaded runs after both.
     */
    public HeadModel(Context context, HeadModelCallback callback){
        Log.d("HeadModels", String.format("HeadModel constructor: %s", Thread.currentThread().toString()));
        this.context= context;
        this.callback= callback;

        // initialize the models in an AsyncTask.
        new FirstHeadModelLoadTask(this).execute((Void) null);

    }

    /**
     * Drops every model, array, buffer, callback and context reference.
     */
    public void release(){
        colorBuffer2= null;
        normalBuffer2= null;
        vertexBuffer2= null;
        colorBuffer1= null;
        normalBuffer1= null;
        vertexBuffer1= null;
        colors2= null;
        normals2= null;
        vertices2= null;
        colors1= null;
        normals1= null;
        vertices1= null;
        model1= null;
        model2= null;
        callback= null;
        context= null;
    }





}
