/*
 * Immutable pair set only in the constructor. No zone or grid is stored with it, so the caller
 * must know which projection produced it.
 */
package com.pellelio.simplegeotools.Geometry;

/**
 * Projected position: easting and northing in metres.
 */
public class EastingNorthing {

    private double easting;
    private double northing;

    public EastingNorthing(double easting, double northing) {
        this.easting = easting;
        this.northing = northing;
    }

    public double getEasting() {
        return easting;
    }

    public double getNorthing() {
        return northing;
    }
}
