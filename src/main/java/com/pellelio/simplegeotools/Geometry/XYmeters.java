/*
 * Immutable pair of planar coordinates: both values are fixed by the constructor and are only read
 * afterwards.
 */
package com.pellelio.simplegeotools.Geometry;

/**
 * Planar position in metres: x to the east, y to the north.
 */
public class XYmeters {

    private double x;
    private double y;

    public XYmeters(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
