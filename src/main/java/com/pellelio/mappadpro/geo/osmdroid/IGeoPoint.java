/*
 * Declares read access to a point's latitude and longitude, both as doubles and as integer E6
 * values.
 */
package com.pellelio.mappadpro.geo.osmdroid;

/**
 * Method table for the GeoPoint class.
 */
public interface IGeoPoint {

	 // ===========================================================
     // Methods
	 // ===========================================================
	
    public double getLatitude();

    public double getLongitude();

    public int getLatitudeE6();

    public int getLongitudeE6();

}
