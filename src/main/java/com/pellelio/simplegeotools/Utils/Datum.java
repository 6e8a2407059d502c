/*
 * Wraps a single ellipsoid fixed at construction; getEllipsoid always returns that same instance.
 */
package com.pellelio.simplegeotools.Utils;

/**
 * Geodetic datum; the library only needs its ellipsoid.
 */
public class Datum {

    private final Ellipsoid ellipsoid;

    public Datum(Ellipsoid ellipsoid) {
        this.ellipsoid = ellipsoid;
    }

    public Ellipsoid getEllipsoid() {
        return ellipsoid;
    }
}
