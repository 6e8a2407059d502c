/*
 * Static constants for Indian 1975 UTM in Thailand: the datum and a translation-only shift to
 * WGS84, where the four zeros leave only the shifts in metres.
 */
package com.pellelio.simplegeotools.EPSG;

import com.pellelio.simplegeotools.Geo.Datums;
import com.pellelio.simplegeotools.Utils.Datum;
import com.pellelio.simplegeotools.Utils.Parameters;

/**<p>
 * Indian 1975 / UTM zone 47N and 48N (EPSG 24047, 24048), Thailand<br><br>
 *
 * <p>CRS type: Projected</p>
 * <p>Datum: Indian 1975 (Everest 1830 (1937 Adjustment))</p>
 *
 */
public final class UTM_Indian1975_Thailand {

    /**
     * Refers to the same Datum instance as Datums.Indian1975 instead of building a new one, so the
     * two compare equal by reference.
     */
    public static final Datum datum = Datums.Indian1975;

    /**The <b>{@code INDIAN_TO_WGS84}</b> represents the geocentric translation from <b>Indian 1975</b>
     * to <b>WGS84</b> in Thailand, EPSG:1304 "Indian 1975 to WGS 84 (2)"*/
    public static final Parameters INDIAN_TO_WGS84 = new Parameters(
            210,
            814,
            289,
            0,
            0,
            0,
            0
    );
}
