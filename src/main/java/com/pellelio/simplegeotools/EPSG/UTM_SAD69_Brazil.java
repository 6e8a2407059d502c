package com.pellelio.simplegeotools.EPSG;

import com.pellelio.simplegeotools.Utils.Parameters;

/**<p>
 * SAD69 / UTM, Brazil (e.g. EPSG 29193 - SAD69 / UTM zone 23S)<br><br>
 *
 * <p>CRS type: Projected</p>
 * <p>Datum: South American Datum 1969 (GRS 1967 Modified)</p>
 *
 */
public final class UTM_SAD69_Brazil {

    /**The <b>{@code SAD69_BRASIL_TO_WGS84}</b> represents the geocentric translation from <b>SAD69</b>
     * to <b>WGS84</b> in Brazil, EPSG:5882 "SAD69 to WGS 84 (16)"*/
    public static final Parameters SAD69_BRASIL_TO_WGS84 = new Parameters(
            -67.35,
            3.88,
            -38.22,
            0,
            0,
            0,
            0
    );

    /**The <b>{@code WGS84_TO_SAD69_BRASIL}</b> is the reverse of {@link #SAD69_BRASIL_TO_WGS84}*/
    public static final Parameters WGS84_TO_SAD69_BRASIL = new Parameters(
            67.35,
            -3.88,
            38.22,
            0,
            0,
            0,
            0
    );
}
