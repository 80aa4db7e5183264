/*
 * Loads the male head model on a background thread, then fills HeadModel's male arrays and direct
 * buffers with it. The female load starts only from onPostExecute, which runs on the UI thread, so
 * the two loads run one after the other. The female task then fires the callback, so the callback
 * is reached only after both models are built.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class FirstHeadModelLoadTask extends AsyncTask<Void, Void, Void> {
    final HeadModel headModel;

    FirstHeadModelLoadTask(HeadModel headModel) {
        this.headModel = headModel;
    }

    @Override
    protected Void doInBackground(Void... params) {
        buildFirstModel(params);
        return null;
    }

    protected void buildFirstModel(Void... params) {
        headModel.maleModel = new ModelFactory(headModel.context, ObjModelReader.MALE);
        // The model's vertex count is used as the count for all three arrays.
        headModel.maleVertexCount = headModel.maleModel.faceVertices.size();
        headModel.maleVertices = new float[headModel.maleVertexCount * 3];
        headModel.maleNormals = new float[headModel.maleVertexCount * 3];
        headModel.maleColors = new float[headModel.maleVertexCount * 3];

        // Each buffer is direct and in native byte order at 4 bytes per float, so 1000 vertices
        // need 3000 floats, or 12000 bytes. It is rewound to position 0 after put so that a reader
        // starts at the first float.
        headModel.maleVertexBuffer = ByteBuffer.allocateDirect(headModel.maleVertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        headModel.maleVertexBuffer.put(headModel.maleVertices).position(0);

        headModel.maleColorBuffer = ByteBuffer.allocateDirect(headModel.maleColors.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        headModel.maleColorBuffer.put(headModel.maleColors).position(0);

        headModel.maleNormalBuffer = ByteBuffer.allocateDirect(headModel.maleNormals.length * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        headModel.maleNormalBuffer.put(headModel.maleNormals).position(0);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Chaining here, rather than starting both tasks at once, keeps the female load from
        // overlapping the male one.
        startSecondLoad(aVoid);
    }

    protected void startSecondLoad(Void v) {
        new SecondHeadModelLoadTask(headModel).execute((Void) null);
    }
}
