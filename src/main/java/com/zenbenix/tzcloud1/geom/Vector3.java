/*
 * Mutable three-component double vector with in-place normalize and set, and static dot and cross
 * products.
 */
package com.zenbenix.tzcloud1.geom;

public class Vector3 {

    public double x, y, z;

    public Vector3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3() {
        x = 0;
        y = 0;
        z = 0;
    }

    /**
     * Divides each component by the length; a zero vector is left unchanged.
     */
    public void normalize() {
        double l = length();
        if (l != 0) {
            x /= l;
            y /= l;
            z /= l;
        }
    }

    /**
     * Returns a new right-handed cross product, so (1, 0, 0) × (0, 1, 0) gives (0, 0, 1).
     */
    public static Vector3 cross(Vector3 v1, Vector3 v2) {
        Vector3 cross = new Vector3();
        cross.x = v1.y * v2.z - v1.z * v2.y;
        cross.y = v1.z * v2.x - v1.x * v2.z;
        cross.z = v1.x * v2.y - v1.y * v2.x;
        return cross;
    }
    
    public void set(Vector3 v){
    	x = v.x;
    	y = v.y;
    	z = v.z;
    }
    
    public void set(double x, double y, double z){
    	this.x = x;
    	this.y = y;
    	this.z = z;
    }

    public static double dot(Vector3 v1, Vector3 v2) {
        return v1.x * v2.x + v1.y * v2.y + v1.z * v2.z;
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

}
