/*
 * Stores three final values computed once in the constructor, so the getters never recompute them.
 */
package com.pellelio.simplegeotools.Utils;

/**
 * Reference ellipsoid given by its semimajor axis a (m) and inverse flattening 1/f. The
 * flattening f and the semiminor axis b = a(1 - f) are derived, so all three agree.
 */
public class Ellipsoid {

    private final double a;
    private final double f;
    private final double b;

    public Ellipsoid(double a, double inverseFlattening) {
        this.a = a;
        // For example, a = 6378137 and an inverse flattening of 298.257223563 give f ≈ 0.00335281
        // and b ≈ 6356752.314 m. A sphere needs an infinite inverse flattening, which gives f = 0
        // and b = a.
        this.f = 1 / inverseFlattening;
        this.b = a * (1 - f);
    }

    /** Semimajor axis in metres. */
    public double getA() {
        return a;
    }

    /** Semiminor axis in metres. */
    public double getB() {
        return b;
    }

    /** Flattening (a - b) / a, not its inverse. */
    public double getF() {
        return f;
    }
}
