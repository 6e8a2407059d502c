/*
 * A mutable vertex record. The position is fixed at construction and has only getters. The ids,
 * height, accuracy, time stamp and imported flag are set afterwards.
 */
package com.pellelio.mappadpro.geo;

/**
 * A vertex of a Feature, in degrees, with the stored point's height (metres), accuracy and time.
 */
public class Point {
    /**
     * The row's own id and the id of the feature it belongs to; both stay 0 until set.
     */
    private int id;
    private int featureId;
    private double lat;
    private double lon;
    private double height;
    /**
     * -1 means unknown, as in Waypoint.
     */
    private float accuracy = -1;
    private String timeStamp = "";
    /**
     * An int flag, 0 until setImported is called.
     */
    private int imported = 0;

    public Point(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFeatureId(int featureId) {
        this.featureId = featureId;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setImported(int imported) {
        this.imported = imported;
    }
}
