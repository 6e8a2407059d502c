/*
 * Checks GeoFunctions' Web Mercator inverse and forward conversions against reference values; the
 * forward result is rounded to centimetres.
 */
package com.pellelio.simplegeotools.Conversions;

import com.pellelio.simplegeotools.Geometry.EastingNorthing;
import com.pellelio.simplegeotools.Geometry.LatLon;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Web Mercator (EPSG:3857) both ways; references from cs2cs. */
public class WebMercatorTest {

    @Test
    public void webMercatorToWgs84() {
        // echo "1000000 6000000" | cs2cs -f %.10f EPSG:3857 EPSG:4326
        LatLon p = GeoFunctions.WebMercatorToLatLonWGS84(1000000, 6000000);
        // The longitude is x / a in radians: 1000000 / 6378137 = 0.1567855 rad, which is about
        // 8.98315°.
        assertEquals(47.3537047024, p.get_lat(), 1e-9);
        assertEquals(8.9831528412, p.get_lon(), 1e-9);
    }

    @Test
    public void wgs84ToWebMercatorRoundsToCentimetres() {
        // echo "47.5 -122.3" | cs2cs -f %.4f EPSG:4326 EPSG:3857
        EastingNorthing en = GeoFunctions.LatLonWGS84_To_WebMercator(47.5, -122.3);
        // The expected values have two decimals and a 1e-9 tolerance, so the easting and northing
        // must come back already rounded to 0.01 m.
        assertEquals(-13614373.72, en.getEasting(), 1e-9);
        assertEquals(6024072.12, en.getNorthing(), 1e-9);
    }
}
