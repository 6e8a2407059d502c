/*
 * Immutable position: the values are stored as given, with no range check on longitude or
 * latitude.
 */
package com.pellelio.shapelibandroid.geojson;

/**
 * A GeoJSON position: x longitude (or easting), y latitude (or northing), z height (0 when absent).
 */
public class Coordinate {

    private double x;
    private double y;
    private double z;

    public Coordinate(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
