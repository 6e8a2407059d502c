/*
 * Mutable area measurement whose value and unit are set separately, so the value stays 0 and the
 * unit null until their setters run.
 */
package com.pellelio.simplegeotools.Utils;

import com.pellelio.simplegeotools.Utils.Units.AreaUnits;

/**
 * An area value with its unit.
 */
public class Area {

    private double area;
    private AreaUnits unit;

    public Area() {
    }

    public double getArea() {
        return area;
    }

    public void setArea(double area) {
        this.area = area;
    }

    public void setUnit(AreaUnits unit) {
        this.unit = unit;
    }
}
