/*
 * Mutable two-dimensional point whose x and y can be read and set.
 */
package com.zenbenix.tzcloud1.geom;

public interface Coordinate {

	public abstract double getX();

	public abstract void setX(double x);

	public abstract void setLocation(double x, double y);

	public abstract double getY();

	public abstract void setY(double y);
}
