/*
 * Checks the National Grid conversion both ways on one worked example. It also checks the
 * OSGB36/WGS84 Helmert shift in each direction, and chains grid-to-lat/lon with the shift to test
 * the full path from grid to WGS84.
 */
package com.pellelio.simplegeotools.Conversions;

import com.pellelio.simplegeotools.Geometry.EastingNorthing;
import com.pellelio.simplegeotools.Geometry.LatLon;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * OS National Grid (EPSG:27700) and the OSGB36/WGS84 Helmert shift (EPSG:1314). The worked
 * example is the Ordnance Survey's (52°39'27.2531"N 1°43'4.5177"E = E 651409.903 N 313177.270).
 */
public class OsgbTest {

    /**
     * 52 + 0.65 + 0.0075703 gives about 52.6575703°, and the longitude below is 1 + 0.7166667 +
     * 0.0012549, about 1.7179216°.
     */
    private static final double EX_LAT = 52 + 39 / 60.0 + 27.2531 / 3600;
    private static final double EX_LON = 1 + 43 / 60.0 + 4.5177 / 3600;

    @Test
    public void gridToWgs84() {
        // echo "530000 180000" | cs2cs -f %.9f +proj=tmerc +lat_0=49 +lon_0=-2 +k=0.9996012717
        //   +x_0=400000 +y_0=-100000 +ellps=airy
        //   +towgs84=446.448,-125.157,542.06,0.15,0.247,0.842,-20.489 +to +proj=longlat +datum=WGS84
        LatLon osgb36 = GeoFunctions.OSGridToLatLong(530000, 180000);
        // OSGridToLatLong gives OSGB36 (Airy) coordinates, so the shift is needed before comparing
        // with WGS84. A tolerance of 1e-7° is about a centimetre.
        LatLon p = GeoFunctions.convertOSGB36toWGS84(osgb36.get_lat(), osgb36.get_lon());
        assertEquals(51.503990828, p.get_lat(), 1e-7);
        assertEquals(-0.128353940, p.get_lon(), 1e-7);
    }

    /** The full meridian-arc series (a truncated series is 1.5 m off in northing here). */
    @Test
    public void osWorkedExampleBothWays() {
        LatLon p = GeoFunctions.OSGridToLatLong(651409.903, 313177.270);
        assertEquals(EX_LAT, p.get_lat(), 1e-8);
        assertEquals(EX_LON, p.get_lon(), 1e-8);
        EastingNorthing en = GeoFunctions.OSGB36LatLong_To_OSGrid(EX_LAT, EX_LON);
        // The expected values are the worked figures cut to two decimals, 651409.90 against
        // 651409.903, with a 1e-6 tolerance. The method's output must therefore be rounded to
        // centimetres.
        assertEquals(651409.90, en.getEasting(), 1e-6);
        assertEquals(313177.27, en.getNorthing(), 1e-6);
    }

    @Test
    public void wgs84ToOsgb36() {
        // echo "-0.12 51.5" | cs2cs -f %.9f +proj=longlat +datum=WGS84 +to +proj=longlat +ellps=airy
        //   +towgs84=446.448,-125.157,542.06,0.15,0.247,0.842,-20.489
        LatLon p = GeoFunctions.convertWGS84toOSGB36(51.5, -0.12);
        assertEquals(51.499488609, p.get_lat(), 1e-7);
        assertEquals(-0.118392940, p.get_lon(), 1e-7);
    }
}
