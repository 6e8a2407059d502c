/*
 * An immutable position whose values are set once in the constructor. A NaN altitude marks it
 * unknown, and FeatureCollection then writes only longitude and latitude; an altitude of 0 is
 * still written as 0.
 */
package com.pellelio.appsutils.filetypes.geojson;

/**
 * One GeoJSON position: longitude, latitude and altitude, in that order.
 */
public class LngLatAlt {

    private double longitude;
    private double latitude;
    private double altitude;

    public LngLatAlt(double longitude, double latitude, double altitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getAltitude() {
        return altitude;
    }

    /**
     * False only when the altitude is NaN (not known).
     */
    public boolean hasAltitude() {
        return !Double.isNaN(altitude);
    }
}
