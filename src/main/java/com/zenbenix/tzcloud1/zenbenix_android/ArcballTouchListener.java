package com.zenbenix.tzcloud1.zenbenix_android;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import com.zenbenix.tzcloud1.geom.Quaternion;
import com.zenbenix.tzcloud1.geom.Vector3;

/**
 * Arcball control: drags on the view rotate the renderer's axis and angle.
 * 
 * Runs inside the UI thread.
 */
public class ArcballTouchListener implements View.OnTouchListener {
	
	// axes in screen coordinates. Z towards viewer.
	// Start point for drag operation.
	private Vector3 startVector = new Vector3();
	// End point for drag operation.
	private	Vector3 endVector = new Vector3();
	// Quaternion representing the current transform.
	private	Quaternion rotation = new Quaternion();
	// Quaternion representing the accumulated transform.
	private	Quaternion accumulatedRotation = new Quaternion();
		
	// Normalized input position.
	private double touchX;
	private double touchY;
	private double touchZ;
	private double touchZSquared;

    private long downTime;
    private long upTime;

    private double minDragDistance= 0.01;    // this prevents a tap without movement
    // from triggering a rotation calculation, which can result in NaN.

    private boolean moved = false;   //  used to make sure a rotation (drag)
    // is not continued from stale data, which happens when the user taps the
    // screen, but does not move before resuming a drag.

    private ModelRenderer renderer;
    private GLSurfaceView surfaceView;

    /**
     * Keeps the renderer for its size and rotation fields, and the view to request redraws.
     */
    public ArcballTouchListener(ModelRenderer modelRenderer, GLSurfaceView view){
        renderer = modelRenderer;
        surfaceView = view;
    }

    /**
     * After this, onTouch must not receive down or move events, because both use the renderer.
     */
    public void release(){
        renderer = null;
        surfaceView = null;
    }

    // sets the accumulated rotation.
    public void addRotation(Quaternion q){
        // The next drag starts from q, and any rotation accumulated before is discarded.
        accumulatedRotation.set(q);
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getActionMasked()){
		case MotionEvent.ACTION_DOWN:
			// Start a drag from the touched point on the sphere.
			downTime= System.currentTimeMillis();
			// The down point goes into endVector because each move treats endVector as the
			// previous point.
			updateTouchPoint(event);
			endVector.set(touchX, touchY, touchZ);
			endVector.normalize();
			break;
		case MotionEvent.ACTION_UP:
            upTime= System.currentTimeMillis();
            // a single tap needs no further handling.
            double dur= upTime - downTime;
            // A tap shorter than 200 ms with no drag returns early and leaves moved unchanged.
            if(dur< 200 && !moved){
                return true;
            }
            // not a single tap.
            // prevent the animation from resuming from a stale rotation.
            moved= false;
			break;
			
		case MotionEvent.ACTION_MOVE:
			
			// Determine new point on sphere.
			updateTouchPoint(event);
			startVector.set(touchX, touchY, touchZ);
			startVector.normalize();

            // prevent rotations from small movements or taps.
            Vector3 dragVector= new Vector3(startVector.x - endVector.x, startVector.y - endVector.y, startVector.z - endVector.z);
            double len= dragVector.length();
            if(len< minDragDistance){    // the touch moved only a small distance.
                // endVector stays as the anchor, so small moves add up until they pass the
                // threshold.
                startVector.set(endVector);
                break;
            }
			
			// Get axis of rotation in object space.
			Vector3 axis = Vector3.cross(startVector, endVector);
			axis.normalize();

			// Calculate rotation angle in radians.
			double angle = Math.acos(Vector3.dot(startVector, endVector));
			
			// Calculate quaternion for new rotation.
			Quaternion q = new Quaternion(angle, axis);
			q.normalize();	

			// Calculate the new transform.
			rotation = Quaternion.multiply(accumulatedRotation,q);
			rotation.normalize();

            // The angle is negated and converted to degrees for the renderer: π/2 rad becomes -90.
            renderer.angle= (float) (-rotation.getAngle() * 180/ Math.PI);
            Vector3 rotationAxis= rotation.getAxis();
            rotationAxis.normalize();
            renderer.axis.set(rotationAxis);

            // Asks the view to draw a frame with the new angle and axis.
            surfaceView.requestRender();
            moved= true;

			// Start new end vector.
			endVector.set(startVector);
			
			// Save current rotation as starting rotation.
			accumulatedRotation.set(rotation);

			break;
		default:
			break;
		}
		
		return true;  // indicates that we consumed the event, so the containing view does not process the event
	}

	// Maps the touch point onto the unit sphere.
	private void updateTouchPoint(MotionEvent event){
		// coordinate point Screen size /2 is zero,
		// negative is left or top, compared to center of the view.
		touchX = event.getX() / (renderer.getWidth() / 2.0);
		touchY = event.getY() / (renderer.getHeight() / 2.0);
		touchX -= 1;
		touchY = 1 - touchY;	// Y up

		// Continuing the example: z² = 1-0.25-0.5625 = 0.1875, so z ≈ 0.433.
		touchZSquared = 1.0f - touchX*touchX - touchY*touchY;
		if (touchZSquared > 0) {
			touchZ = Math.sqrt(touchZSquared);
        }else{
            // Outside the unit circle the point lies on the rim (z=0), and normalize pulls it onto
            // the sphere.
            touchZ = 0;
        }
	}
}
