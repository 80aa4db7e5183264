package com.zenbenix.tzcloud1.zenbenix_android;

import android.os.AsyncTask;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Builds the male model in the background. Only after it finishes does the female load begin, so
 * the two never run together.
 */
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
        headModel.model1 = new ModelFactory(headModel.context, ObjModelReader.MALE);
        // The model's vertex count is used as the count for all three arrays.
        headModel.vertexCount1 = headModel.model1.faceVertices.size();
        headModel.vertices1 = new float[headModel.vertexCount1 * 3];
        headModel.normals1 = new float[headModel.vertexCount1 * 3];
        headModel.colors1 = new float[headModel.vertexCount1 * 3];

        // Direct, native-order buffer at 4 bytes per float, rewound after the copy.
        headModel.vertexBuffer1 = ByteBuffer.allocateDirect(headModel.vertices1.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        headModel.vertexBuffer1.put(headModel.vertices1).position(0);

        headModel.colorBuffer1 = ByteBuffer.allocateDirect(headModel.colors1.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        headModel.colorBuffer1.put(headModel.colors1).position(0);

        headModel.normalBuffer1 = ByteBuffer.allocateDirect(headModel.normals1.length * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        headModel.normalBuffer1.put(headModel.normals1).position(0);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        startSecondLoad(aVoid);
    }

    protected void startSecondLoad(Void v) {
        // Started from onPostExecute, that is on the main thread, which AsyncTask.execute
        // requires.
        new SecondHeadModelLoadTask(headModel).execute((Void) null);
    }
}
