package com.zenbenix.tzcloud1.geom;

/**
 * Simple class to represent latitude and longitude coordinates as a point.
 */
public class LatLonPoint implements Coordinate{
	
	// lat is the X axis
	private double lat = 0d;
	// lon is the Y axis
	private double lon = 0d;
	
	/**
	 * Starts at latitude 0, longitude 0.
	 */
	public LatLonPoint(){}

	public LatLonPoint(double lat, double lon){
		this.lat = lat;
		this.lon = lon;
	}
	
	/**
	 * A null source leaves this point unchanged.
	 */
	public void copyFrom(Coordinate p){
		if(p != null){
			lat = p.getX();
			lon = p.getY();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.zenbenix.tzcloud1.geom.Coordinate#getX()
	 */
	@Override
	public double getX(){
		// X carries latitude and Y carries longitude, so every two-argument call here takes
		// latitude first.
		return lat;
	}
	
	/* (non-Javadoc)
	 * @see com.zenbenix.tzcloud1.geom.Coordinate#getY()
	 */
	@Override
	public double getY(){
		return lon;
	}
	
	/* (non-Javadoc)
	 * @see com.zenbenix.tzcloud1.geom.Coordinate#setX(double)
	 */
	@Override
	public void setX(double lat){
		this.lat = lat;
	}
	
	/* (non-Javadoc)
	 * @see com.zenbenix.tzcloud1.geom.Coordinate#setY(double)
	 */
	@Override
	public void setY(double lon){
		this.lon = lon;
	}
	
	/* (non-Javadoc)
	 * @see com.zenbenix.tzcloud1.geom.Coordinate#setLocation(double, double)
	 */
	@Override
	public void setLocation(double lat, double lon){
		this.lat = lat;
		this.lon = lon;
	}

}
