/*
 * Mutable holder filled through setters after the no-argument constructor; all three parts start
 * at 0.
 */
package com.pellelio.simplegeotools.Geometry;

/**
 * Angle as degrees, minutes and seconds. The sign is carried by the degrees, including -0 for
 * angles between 0 and -1 degree; minutes and seconds are magnitudes.
 */
public class DMS {

    /**
     * For -0.5° the degrees are -0.0 and the minutes 30. Since -0.0 < 0 is false, the sign has to
     * be read from the sign bit, for example with Math.copySign or 1 / degrees < 0.
     */
    private double degrees;
    private double minutes;
    private double seconds;

    public DMS() {
    }

    public double getDegrees() {
        return degrees;
    }

    public void setDegrees(double degrees) {
        this.degrees = degrees;
    }

    public double getMinutes() {
        return minutes;
    }

    public void setMinutes(double minutes) {
        this.minutes = minutes;
    }

    public double getSeconds() {
        return seconds;
    }

    public void setSeconds(double seconds) {
        this.seconds = seconds;
    }
}
