/*
 * Static constants for Poland CS92: the datum and the Transverse Mercator parameters. No datum
 * shift is defined here, since ETRS89 is used as WGS84.
 */
package com.pellelio.simplegeotools.EPSG;

import com.pellelio.simplegeotools.Geo.Ellipsoides;
import com.pellelio.simplegeotools.Utils.Datum;
import com.pellelio.simplegeotools.Utils.Projection;

/**<p>
 * EPSG 2180 - ETRS89 / Poland CS92<br><br>
 *
 * <p>CRS type: Projected</p>
 * <p>Datum: European Terrestrial Reference System 1989 (GRS 1980), taken as WGS84</p>
 *
 */
public final class EPSG_2180 {

    /**
     * Reuses the GRS 1980 constant, which has the same semimajor axis as WGS84, so no shift
     * between the two is applied.
     */
    public static final Datum datum = new Datum(Ellipsoides.GRS1980);

    /** Transverse Mercator: origin 0°N 19°E, false easting 500000 m, false northing -5300000 m,
     * k 0.9993. */
    public static final Projection projection = new Projection(
            "ETRS89 / Poland CS92",
            "Poland",
            0,
            19,
            500000,
            -5300000,
            0.9993
    );
}
