/*
 * Mutable point with underscore-named getters and setters. Fields not given to a constructor keep
 * their default of 0, so new LatLon() is (0, 0, 0).
 */
package com.pellelio.simplegeotools.Geometry;

/**
 * Geographic point: latitude and longitude in degrees, height in metres above the ellipsoid.
 * The height is 0 unless given.
 */
public class LatLon {

    private double lat;
    private double lon;
    private double height;

    public LatLon() {
    }

    public LatLon(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public LatLon(double lat, double lon, double height) {
        this.lat = lat;
        this.lon = lon;
        this.height = height;
    }

    public double get_lat() {
        return lat;
    }

    /**
     * No range check is made: set_lat(95) is stored as is, and so is a longitude outside
     * -180..180.
     */
    public void set_lat(double lat) {
        this.lat = lat;
    }

    public double get_lon() {
        return lon;
    }

    public void set_lon(double lon) {
        this.lon = lon;
    }

    public double get_height() {
        return height;
    }

    public void set_height(double height) {
        this.height = height;
    }
}
