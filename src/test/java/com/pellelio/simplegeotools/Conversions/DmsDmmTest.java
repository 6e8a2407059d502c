/*
 * Builds degree–minute–second and degree–decimal-minute inputs through setters and converts them
 * with GeoFunctions.WGS84_DMS_to_DD and WGS84_DMm_to_DD. The results are compared with reference
 * decimals to 1e-12. Only the degrees carry a sign, and the expected values show that minutes and
 * seconds are added in that sign's direction, including when the degrees are negative zero.
 */
package com.pellelio.simplegeotools.Conversions;

import com.pellelio.simplegeotools.Geometry.DMS;
import com.pellelio.simplegeotools.Geometry.DMm;
import com.pellelio.simplegeotools.Geometry.LatLon;
import com.pellelio.simplegeotools.Geometry.LatLonDMS;
import com.pellelio.simplegeotools.Geometry.LatLonDMm;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Degrees-minutes(-seconds) input to decimal degrees; references from GeoConvert -g -p 9. */
public class DmsDmmTest {

    /**
     * Minutes and seconds are passed as positive values; the sign of the whole coordinate comes
     * only from the degrees argument.
     */
    private static LatLonDMS dms(double latD, double latM, double latS, double lonD, double lonM, double lonS) {
        DMS lat = new DMS();
        lat.setDegrees(latD);
        lat.setMinutes(latM);
        lat.setSeconds(latS);
        DMS lon = new DMS();
        lon.setDegrees(lonD);
        lon.setMinutes(lonM);
        lon.setSeconds(lonS);
        LatLonDMS p = new LatLonDMS();
        p.setLatitude(lat);
        p.setLongitude(lon);
        return p;
    }

    private static LatLonDMm dmm(double latD, double latM, double lonD, double lonM) {
        DMm lat = new DMm();
        lat.setDegrees(latD);
        lat.setMinutes(latM);
        DMm lon = new DMm();
        lon.setDegrees(lonD);
        lon.setMinutes(lonM);
        LatLonDMm p = new LatLonDMm();
        p.setLatitude(lat);
        p.setLongitude(lon);
        return p;
    }

    @Test
    public void dmsToDecimalAddsMinutesAwayFromZero() {
        // echo "45d30'15\" -10d20'30.5\"" | GeoConvert -g -p 9
        LatLon p = GeoFunctions.WGS84_DMS_to_DD(dms(45, 30, 15, -10, 20, 30.5));
        // 45 + 30/60 + 15/3600 = 45 + 0.5 + 0.0041667 = 45.5041667.
        assertEquals(45.50416666666667, p.get_lat(), 1e-12);
        // −(10 + 20/60 + 30.5/3600) = −(10 + 0.3333333 + 0.0084722) = −10.3418056: the fractions
        // move the value further below zero rather than back towards it.
        assertEquals(-10.34180555555556, p.get_lon(), 1e-12);
    }

    @Test
    public void dmmToDecimalAddsMinutesAwayFromZero() {
        // echo "-33d52.5' 151d12.75'" | GeoConvert -g -p 9
        LatLon p = GeoFunctions.WGS84_DMm_to_DD(dmm(-33, 52.5, 151, 12.75));
        // −(33 + 52.5/60) = −(33 + 0.875) = −33.875, and 151 + 12.75/60 = 151.2125.
        assertEquals(-33.875, p.get_lat(), 1e-12);
        assertEquals(151.2125, p.get_lon(), 1e-12);
    }

    /** "-0" typed as degrees parses to -0.0, which must keep the point south or west. */
    @Test
    public void minusZeroDegreesStayNegative() {
        // echo "-0d30'15\" -0d20'30.5\"" | GeoConvert -g -p 9
        LatLon p = GeoFunctions.WGS84_DMS_to_DD(dms(Double.parseDouble("-0"), 30, 15, -0.0, 20, 30.5));
        // In Java, −0.0 < 0 is false. The negative result expected here therefore needs the sign
        // to be read from the sign bit of the degrees, not from a comparison with zero. The
        // latitude takes its −0.0 from parseDouble and the longitude from a literal; both have the
        // same value.
        assertEquals(-0.50416666666667, p.get_lat(), 1e-12);
        assertEquals(-0.34180555555556, p.get_lon(), 1e-12);
        // echo "-0d12.5' -0d0.5'" | GeoConvert -g -p 9
        p = GeoFunctions.WGS84_DMm_to_DD(dmm(-0.0, 12.5, -0.0, 0.5));
        assertEquals(-0.20833333333333, p.get_lat(), 1e-12);
        // 0.5/60 = 0.0083333, and it must still come out negative because the degrees are −0.0.
        assertEquals(-0.00833333333333, p.get_lon(), 1e-12);
    }
}
