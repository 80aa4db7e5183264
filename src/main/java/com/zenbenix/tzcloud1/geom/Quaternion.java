/*
 * Represents rotations as quaternions with scalar w and vector x, y, z, built from an angle in
 * radians and an axis, combined with multiply and read back as angle and axis.
 */
package com.zenbenix.tzcloud1.geom;

public class Quaternion {

    public double w, x, y, z;

    public void setIdentity() {
        w = 1;
        x = 0;
        y = 0;
        z = 0;
    }

    public Quaternion(double angle, Vector3 axis) {
    	setAxisAngle(angle, axis);
    }

	/**
	 * Each component is divided by the axis length, so the axis need not be unit: pi/2 about (0,
	 * 0, 2) gives w = z ≈ 0.7071.
	 */
	public void setAxisAngle(double angle, Vector3 axis) {
		w = Math.cos(angle / 2f);
        double sin = Math.sin(angle / 2f);
		x = (sin * axis.x / axis.length());
		y = (sin * axis.y / axis.length());
		z = (sin * axis.z / axis.length());
	}

    public Quaternion() {
        setIdentity();
    }

    public void normalize() {
        double n = Math.sqrt(w * w + x * x + y * y + z * z);
        if (n != 0) {
            w /= n;
            x /= n;
            y /= n;
            z /= n;
        }
    }

    /**
     * Returns a new Hamilton product q1·q2; neither input changes.
     */
    public static Quaternion multiply(Quaternion q1, Quaternion q2) {
        Quaternion q = new Quaternion();
        q.w = q1.w * q2.w - q1.x * q2.x - q1.y * q2.y - q1.z * q2.z;
        q.x = q1.w * q2.x + q1.x * q2.w + q1.y * q2.z - q1.z * q2.y;
        q.y = q1.w * q2.y - q1.x * q2.z + q1.y * q2.w + q1.z * q2.x;
        q.z = q1.w * q2.z + q1.x * q2.y - q1.y * q2.x + q1.z * q2.w;
        return q;
    }
    
    public void set(Quaternion q){
    	if(q != null){
	        w = q.w;
	        x = q.x;
	        y = q.y;
	        z = q.z;
    	} else {
    		setIdentity();
    	}
    }

    /**
     * Expects a unit quaternion, since Math.acos returns NaN for w outside -1..1.
     */
    public double getAngle() {
        return 2 * Math.acos(w);
    }

    public Vector3 getAxis() {
        Vector3 axis = new Vector3();
        double sin = Math.sin(getAngle() / 2);
        axis.x = x / sin;
        axis.y = y / sin;
        axis.z = z / sin;
        return axis;
    }
}
