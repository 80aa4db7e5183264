/*
 * Loads the female head model on a background thread and fills HeadModel's female arrays and
 * direct buffers the same way as the male load. The task is started from FirstHeadModelLoadTask
 * once the male model is built. When it finishes, it tells HeadModel's callback that loading is
 * complete.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class SecondHeadModelLoadTask extends AsyncTask<Void, Void, Void> {
    final HeadModel headModel;

    SecondHeadModelLoadTask(HeadModel headModel){
        this.headModel= headModel;
    }

    @Override
    protected Void doInBackground(Void... params) {
        buildSecondModel(params);
        return null;
    }

    protected void buildSecondModel(Void... params) {
        headModel.femaleModel = new ModelFactory(headModel.context, ObjModelReader.FEMALE);
        // The size of the face vertex list sets the count used for all three arrays.
        headModel.femaleVertexCount = headModel.femaleModel.faceVertices.size();
        // Three floats per entry. For example, 1000 vertices give 3000 floats, or 12000 bytes in
        // the direct buffer.
        headModel.femaleVertices = new float[headModel.femaleVertexCount * 3];
        headModel.femaleNormals = new float[headModel.femaleVertexCount * 3];
        headModel.femaleColors = new float[headModel.femaleVertexCount * 3];

        // Each buffer is direct and in native order at 4 bytes per float, and it is rewound after
        // put so that reading starts at the first float.
        headModel.femaleVertexBuffer = ByteBuffer.allocateDirect(headModel.femaleVertices.length * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        headModel.femaleVertexBuffer.put(headModel.femaleVertices).position(0);
        headModel.femaleColorBuffer = ByteBuffer.allocateDirect(headModel.femaleColors.length * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        headModel.femaleColorBuffer.put(headModel.femaleColors).position(0);
        headModel.femaleNormalBuffer = ByteBuffer.allocateDirect(headModel.femaleNormals.length * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        headModel.femaleNormalBuffer.put(headModel.femaleNormals).position(0);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // onPostExecute runs on the UI thread, so onLoaded is called there, after both models have
        // been built.
        notifyCallback(aVoid);
    }

    protected void notifyCallback(Void v){
        headModel.callback.onLoaded();
    }
}
