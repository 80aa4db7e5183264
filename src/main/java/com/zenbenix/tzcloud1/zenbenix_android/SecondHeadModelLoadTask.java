package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Builds the female model in the background, then reports completion through the HeadModel
 * callback.
 */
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
        headModel.model2 = new ModelFactory(headModel.context, ObjModelReader.FEMALE);
        headModel.vertexCount2 = headModel.model2.faceVertices.size();
        // Three floats per entry. For example, 1000 vertices give 3000 floats, or 12000 bytes in
        // the direct buffer.
        headModel.vertices2 = new float[headModel.vertexCount2 * 3];
        headModel.normals2 = new float[headModel.vertexCount2 * 3];
        headModel.colors2 = new float[headModel.vertexCount2 * 3];

        // Direct, native-order buffers at 4 bytes per float. position(0) rewinds after put so
        // readers start at the first float.
        headModel.vertexBuffer2 = ByteBuffer.allocateDirect(headModel.vertices2.length * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        headModel.vertexBuffer2.put(headModel.vertices2).position(0);
        headModel.colorBuffer2 = ByteBuffer.allocateDirect(headModel.colors2.length * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        headModel.colorBuffer2.put(headModel.colors2).position(0);
        headModel.normalBuffer2 = ByteBuffer.allocateDirect(headModel.normals2.length * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        headModel.normalBuffer2.put(headModel.normals2).position(0);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        notifyCallback(aVoid);
    }

    protected void notifyCallback(Void v){
        // Runs on the main thread. The callback must still be set; HeadModel.release() sets it to
        // null.
        headModel.callback.onLoaded();
    }
}
