package com.pellelio.simplegeotools.Geo;

import com.pellelio.simplegeotools.Utils.Datum;

/**
 * Geodetic datums, each on the matching {@link Ellipsoides} constant.
 */
public class Datums {

    /** S-JTSK, EPSG:6156, Bessel 1841. */
    public static final Datum JTSK = new Datum(Ellipsoides.Bessel1841);

    /** WGS 84, EPSG:6326. */
    public static final Datum WGS_1984 = new Datum(Ellipsoides.WGS84);

    /** South American Datum 1969, EPSG:6618, GRS 1967 Modified. */
    public static final Datum SAD_1969 = new Datum(Ellipsoides.GRS_1967_Modified);

    /** Indian 1975, EPSG:6240, Everest 1830 (1937 Adjustment). */
    public static final Datum Indian1975 = new Datum(Ellipsoides.Everest1830_1937);
}
