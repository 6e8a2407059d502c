/*
 * Each test turns a UTM point into latitude and longitude on the source datum's ellipsoid with
 * Utm2Dec, shifts it to WGS84 and checks both axes against reference values. The SAD69 test also
 * shifts a WGS84 point back to SAD69. That reverse step starts from its own input rather than from
 * the forward result, so each direction is checked on its own.
 */
package com.pellelio.simplegeotools.Geo;

import com.pellelio.simplegeotools.Conversions.GeoFunctions;
import com.pellelio.simplegeotools.Conversions.UTM_Functions;
import com.pellelio.simplegeotools.EPSG.UTM_Indian1975_Thailand;
import com.pellelio.simplegeotools.Geometry.LatLon;
import com.pellelio.simplegeotools.Geometry.UTM;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * UTM on a local datum plus the abridged Molodensky shift to WGS84. Molodensky is an
 * approximation of the 3-parameter shift cs2cs applies, a few cm apart, hence 1e-6°.
 */
public class DatumShiftTest {

    /**
     * Every point gets a zone and a hemisphere letter, "S" or "N", since an easting and northing
     * alone do not fix a position.
     */
    private static UTM utm(double e, double n, int zone, String hemisphere) {
        UTM u = new UTM(e, n);
        u.setZone(zone);
        u.setHemisphere(hemisphere);
        return u;
    }

    @Test
    public void sad69UtmToWgs84AndBack() {
        // echo "333000 7395000" | cs2cs -f %.9f EPSG:29193 EPSG:4326   (uses EPSG:5882)
        LatLon sad69 = UTM_Functions.Utm2Dec(utm(333000, 7395000, 23, "S"), Datums.SAD_1969.getEllipsoid());
        LatLon p = GeoFunctions.convertSAD69toWGS84(sad69.get_lat(), sad69.get_lon());
        assertEquals(-23.547161422, p.get_lat(), 1e-6);
        assertEquals(-46.636520368, p.get_lon(), 1e-6);
        // echo "-23.5 -46.6" | cs2cs -f %.9f EPSG:4326 EPSG:4618
        p = GeoFunctions.convertWGS84toSAD69(-23.5, -46.6);
        assertEquals(-23.499510687, p.get_lat(), 1e-6);
        assertEquals(-46.599547013, p.get_lon(), 1e-6);
    }

    @Test
    public void indian1975UtmToWgs84() {
        // echo "670000 1520000" | cs2cs -f %.9f +proj=utm +zone=47 +ellps=evrst30
        //   +towgs84=210,814,289 +to +proj=longlat +datum=WGS84   (EPSG:1304)
        LatLon indian = UTM_Functions.Utm2Dec(utm(670000, 1520000, 47, "N"), Datums.Indian1975.getEllipsoid());
        // The Indian 1975 shift goes through the general Molodensky call, with the shift
        // parameters held by UTM_Indian1975_Thailand and WGS84 as the target ellipsoid.
        LatLon p = Transformations.molodenskyDatumTransformation(indian, UTM_Indian1975_Thailand.datum.getEllipsoid(),
                UTM_Indian1975_Thailand.INDIAN_TO_WGS84, Datums.WGS_1984.getEllipsoid());
        assertEquals(13.747043382, p.get_lat(), 1e-6);
        assertEquals(100.569241230, p.get_lon(), 1e-6);
    }
}
