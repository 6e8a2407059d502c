/*
 * Immutable bundle of seven numbers. The constructor stores them in a fixed order (three
 * translations, three rotations, then the scale), and the getters return them unchanged. Units and
 * sign conventions therefore rest entirely with the method that reads them.
 */
package com.pellelio.simplegeotools.Utils;

/**
 * Seven datum-shift parameters: translations dX, dY, dZ in metres, rotations rX, rY, rZ and the
 * scale difference. The units and rotation sign depend on the reader:
 * {@code Transformations.helmertDatumTransformation} takes arc-seconds and ppm in the Position
 * Vector convention; {@code Transformations.transformGeocentricCoords} takes radians and a plain
 * difference from 1 in the Coordinate Frame convention; {@code geocentricShift} and the
 * Molodensky methods read the translations only.
 */
public class Parameters {

    private final double deltaX;
    private final double deltaY;
    private final double deltaZ;
    private final double rX;
    private final double rY;
    private final double rZ;
    private final double scale;

    public Parameters(double deltaX, double deltaY, double deltaZ,
                      double rX, double rY, double rZ, double scale) {
        // Argument order matters and nothing is converted or checked. A caller holding arc-seconds
        // and ppm must pass them to a reader that expects those units, or the shift will be wrong
        // by orders of magnitude.
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.deltaZ = deltaZ;
        this.rX = rX;
        this.rY = rY;
        this.rZ = rZ;
        this.scale = scale;
    }

    public double getDeltaX() {
        return deltaX;
    }

    public double getDeltaY() {
        return deltaY;
    }

    public double getDeltaZ() {
        return deltaZ;
    }

    public double getrX() {
        return rX;
    }

    public double getrY() {
        return rY;
    }

    public double getrZ() {
        return rZ;
    }

    public double getScale() {
        return scale;
    }
}
