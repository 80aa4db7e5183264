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
    public int maleVertexCount;
    public float[] maleVertices;
    public float[] maleNormals;
    public float[] maleColors;
    public FloatBuffer maleVertexBuffer;
    public FloatBuffer maleNormalBuffer;
    public FloatBuffer maleColorBuffer;
    public ModelFactory maleModel;
    public int femaleVertexCount;
    public float[] femaleVertices;
    public float[] femaleNormals;
    public float[] femaleColors;
    public FloatBuffer femaleVertexBuffer;
    public FloatBuffer femaleColorBuffer;
    public FloatBuffer femaleNormalBuffer;
    public ModelFactory femaleModel;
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
        femaleColorBuffer= null;
        femaleNormalBuffer= null;
        femaleVertexBuffer= null;
        maleColorBuffer= null;
        maleNormalBuffer= null;
        maleVertexBuffer= null;
        femaleColors= null;
        femaleNormals= null;
        femaleVertices= null;
        maleColors= null;
        maleNormals= null;
        maleVertices= null;
        maleModel= null;
        femaleModel= null;
        callback= null;
        context= null;
    }





}
