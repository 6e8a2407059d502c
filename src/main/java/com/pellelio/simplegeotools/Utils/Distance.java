/*
 * Mutable length measurement whose value and unit are set separately; until setUnit is called,
 * getUnit returns null and getDistance returns 0.
 */
package com.pellelio.simplegeotools.Utils;

import com.pellelio.simplegeotools.Utils.Units.LinearUnits;

/**
 * A length value with its unit.
 */
public class Distance {

    private double distance;
    private LinearUnits unit;

    public Distance() {
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public LinearUnits getUnit() {
        return unit;
    }

    public void setUnit(LinearUnits unit) {
        this.unit = unit;
    }
}
