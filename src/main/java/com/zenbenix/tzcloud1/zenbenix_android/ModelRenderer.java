/*
 * Records the surface size and renames GlRenderer's setters. addBeing sets the pose and the
 * listener before it builds the head. Rotation state is shared with the GL thread: rotationAngle
 * is volatile, and axis is the very vector GlRenderer rotates about.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import com.zenbenix.tzcloud1.geom.Vector3;

import javax.microedition.khronos.opengles.GL10;

/**
 * The renderer the map screen uses: GlRenderer under the names WorldFragment and
 * ArcballTouchListener call. The head is drawn by GlRenderer, turned by angle about axis.
 */
public class ModelRenderer extends GlRenderer {
  /**
   * GlRenderer's rotation axis, so setting it turns the drawn model.
   */
  public final Vector3 axis;
  /**
   * Pose, in degrees about targetAxis, that the next added being is drawn in.
   */
  public volatile float rotationAngle;
  /**
   * Defaults to the y axis, so rotationAngle turns the head about y unless a caller changes this
   * vector.
   */
  public final Vector3 targetAxis = new Vector3(0.0, 1.0, 0.0);
  /**
   * Updated on every surface change; both stay 0 until the GL surface first reports its size.
   */
  private int width;
  private int height;

  public ModelRenderer() {
    axis = rotationAxis;
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    this.width = width;
    this.height = height;
    // The size is stored before it is passed on, so getWidth and getHeight are already current
    // while GlRenderer handles the change.
    super.onSurfaceChanged(gl, width, height);
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  /**
   * True asks for the next frame to be read back into the added being's bitmap; GlRenderer clears
   * it after that frame.
   */
  public void setPaused(boolean paused) {
    setGetBuffer(paused);
  }

  /**
   * 1 draws upright, -1 upside down (for the read back frame, whose rows come bottom-up).
   */
  public void setMode(int mode) {
    setUpVector(mode);
  }

  public void setMessageHandler(MainMessageHandler handler) {
    setUpdateHandler(handler);
  }

  /**
   * Builds the being's head from its genome and sex and turns it to rotationAngle about
   * targetAxis. The holder receives the read back bitmap and pose.
   */
  public void addBeing(BitmapTileHolder holder) {
    BeingWrapper being = new BeingWrapper(holder.getBeing());
    // Angle and axis are set before applyModel, so the new head is built in the requested pose.
    // axis.set copies targetAxis into the shared vector instead of replacing it, which keeps
    // GlRenderer's reference valid.
    angle = rotationAngle;
    axis.set(targetAxis);
    // The holder becomes the listener before the model is applied, so the bitmap read back
    // afterwards goes to this holder and not to an earlier one.
    setListener(holder);
    // Sex chooses the ObjModelReader base mesh, and the genome values shape it.
    applyModel(being.getValues(), being.isFemale() ? ObjModelReader.FEMALE : ObjModelReader.MALE);
  }
}
