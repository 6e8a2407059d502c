/*
 * Immutable point set once in the constructor. No datum is recorded with it, so values from
 * different datums cannot be told apart.
 */
package com.pellelio.simplegeotools.Geometry;

/**
 * Earth-centred cartesian coordinates X, Y, Z in metres.
 */
public class Geocentric {

    private double x;
    private double y;
    private double z;

    public Geocentric(double x, double y, double z) {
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
