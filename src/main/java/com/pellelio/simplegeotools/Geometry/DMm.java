/*
 * Mutable holder filled through setters after the no-argument constructor; both parts start at 0.
 */
package com.pellelio.simplegeotools.Geometry;

/**
 * Angle as degrees and decimal minutes. The sign is carried by the degrees, including -0 for
 * angles between 0 and -1 degree; minutes are a magnitude.
 */
public class DMm {

    /**
     * -0.25° is stored as degrees -0.0 and minutes 15. Since -0.0 < 0 is false, the sign has to be
     * read from the sign bit.
     */
    private double degrees;
    private double minutes;

    public DMm() {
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
}
