/*
 * Static constants for Romania's Stereo70: the Krassowsky 1940 datum, oblique stereographic
 * parameters centred on 46°N 25°E, and a seven-parameter Helmert shift to WGS84 whose rotations
 * are already set up for the Position Vector form.
 */
package com.pellelio.simplegeotools.EPSG;

import com.pellelio.simplegeotools.Geo.Ellipsoides;
import com.pellelio.simplegeotools.Utils.Datum;
import com.pellelio.simplegeotools.Utils.Parameters;
import com.pellelio.simplegeotools.Utils.Projection;

/**<p>
 * EPSG 3844 - Pulkovo 1942(58) / Stereo70<br><br>
 *
 * <p>CRS type: Projected</p>
 * <p>Datum: Pulkovo 1942(58) (Krassowsky 1940)</p>
 *
 */
public final class EPSG_3844 {

    /**
     * Krassowsky 1940 has a semimajor axis of 6378245 m and inverse flattening 298.3, larger and
     * flatter than WGS84. Positions on this datum therefore need the Helmert shift below before
     * they line up with WGS84 positions.
     */
    public static final Datum datum = new Datum(Ellipsoides.Krassowsky1940);

    /** Oblique stereographic: origin 46°N 25°E, false easting and northing 500000 m, k 0.99975. */
    public static final Projection projection = new Projection(
            "Pulkovo 1942(58) / Stereo70",
            "Romania",
            46,
            25,
            500000,
            500000,
            0.99975
    );

    /**The <b>{@code STEREO70_ROMANIA_TO_WGS84_7}</b> represents the Helmert datum transformation from
     * <b>Pulkovo 1942(58)</b> to <b>WGS84</b>, EPSG:15995 "Pulkovo 1942(58) to WGS 84 (19)". EPSG
     * publishes it in the Coordinate Frame convention; the rotations here have the opposite sign
     * for the Position Vector form that the Helmert method reads (arc seconds, ppm)*/
    public static final Parameters STEREO70_ROMANIA_TO_WGS84_7 = new Parameters(
            2.329,
            -147.042,
            -92.08,
            -0.309,
            0.325,
            0.497,
            5.69
    );
}
