package com.pellelio.simplegeotools.Geo;

import com.pellelio.simplegeotools.Utils.Ellipsoid;

/**
 * Reference ellipsoids, with semimajor axis and inverse flattening from the EPSG dataset.
 */
public class Ellipsoides {

    /** WGS 84, EPSG:7030. */
    public static final Ellipsoid WGS84 = new Ellipsoid(6378137.0, 298.257223563);

    /** GRS 1980, EPSG:7019. */
    public static final Ellipsoid GRS1980 = new Ellipsoid(6378137.0, 298.257222101);

    /** Airy 1830, EPSG:7001 (OSGB36). */
    public static final Ellipsoid Airy1830 = new Ellipsoid(6377563.396, 299.3249646);

    /** Bessel 1841, EPSG:7004 (S-JTSK). */
    public static final Ellipsoid Bessel1841 = new Ellipsoid(6377397.155, 299.1528128);

    /** Krassowsky 1940, EPSG:7024 (Pulkovo 1942). */
    public static final Ellipsoid Krassowsky1940 = new Ellipsoid(6378245.0, 298.3);

    /** GRS 1967 Modified, EPSG:7050 (SAD69). */
    public static final Ellipsoid GRS_1967_Modified = new Ellipsoid(6378160.0, 298.25);

    /** Everest 1830 (1937 Adjustment), EPSG:7015 (Indian 1975). */
    public static final Ellipsoid Everest1830_1937 = new Ellipsoid(6377276.345, 300.8017);
}
