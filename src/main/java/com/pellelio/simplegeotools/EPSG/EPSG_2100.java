/*
 * Holds the constants for the Greek Grid as static fields, read directly without an instance: the
 * GRS 1980 datum, the Transverse Mercator parameters and the translation to WGS84. In
 * GGRS87_TO_WGS84 the four trailing zeros leave only the three shifts in metres.
 */
package com.pellelio.simplegeotools.EPSG;

import com.pellelio.simplegeotools.Geo.Ellipsoides;
import com.pellelio.simplegeotools.Utils.Datum;
import com.pellelio.simplegeotools.Utils.Parameters;
import com.pellelio.simplegeotools.Utils.Projection;

/**<p>
 * EPSG 2100 - GGRS87 / Greek Grid<br><br>
 *
 * <p>CRS type: Projected</p>
 * <p>Datum: Greek Geodetic Reference System 1987 (GRS 1980)</p>
 *
 */
public final class EPSG_2100 {

    /**
     * GRS 1980 differs from WGS84 only in inverse flattening (298.257222101 against
     * 298.257223563), so the datum change comes from the translation, not from the ellipsoid.
     */
    public static final Datum datum = new Datum(Ellipsoides.GRS1980);

    /** Transverse Mercator: origin 0°N 24°E, false easting 500000 m, false northing 0, k 0.9996. */
    public static final Projection projection = new Projection(
            "GGRS87 / Greek Grid",
            "Greece",
            0,
            24,
            500000,
            0,
            0.9996
    );

    /**The <b>{@code GGRS87_TO_WGS84}</b> represents the geocentric translation from <b>GGRS87</b> to
     * <b>WGS84</b>, EPSG:1272 "GGRS87 to WGS 84 (1)"*/
    public static final Parameters GGRS87_TO_WGS84 = new Parameters(
            -199.87,
            74.79,
            246.62,
            0,
            0,
            0,
            0
    );
}
