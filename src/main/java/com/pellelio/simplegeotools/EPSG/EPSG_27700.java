package com.pellelio.simplegeotools.EPSG;

import com.pellelio.simplegeotools.Utils.Parameters;

/**<p>
 * EPSG 27700 - OSGB36 / British National Grid<br><br>
 *
 * <p>CRS type: Projected</p>
 * <p>Datum: Ordnance Survey of Great Britain 1936 (Airy 1830)</p>
 *
 */
public final class EPSG_27700 {

    /**The <b>{@code OSGB36_TO_WGS84}</b> represents the Helmert datum transformation from <b>OSGB36</b>
     * to <b>WGS84</b>, EPSG:1314 "OSGB36 to WGS 84 (6)": Position Vector, rotations in arc seconds,
     * scale in ppm*/
    public static final Parameters OSGB36_TO_WGS84 = new Parameters(
            446.448,
            -125.157,
            542.06,
            0.15,
            0.247,
            0.842,
            -20.489
    );

    /**The <b>{@code WGS84_TO_OSGB36}</b> is the reverse of {@link #OSGB36_TO_WGS84}: all seven
     * parameters negated*/
    public static final Parameters WGS84_TO_OSGB36 = new Parameters(
            -446.448,
            125.157,
            -542.06,
            -0.15,
            -0.247,
            -0.842,
            20.489
    );
}
