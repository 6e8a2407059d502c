/*
 * Exercises UTM_Functions: UTM to lat/lon and back, lat/lon to MGRS strings, and MGRS fields to
 * lat/lon. It also tests the generic TM methods in GeoFunctions on EPSG:2180, EPSG:2100 and a
 * hand-built grid that matches UTM zone 23S. The helpers build UTM objects the way the input
 * screens fill them and compare both coordinates with one tolerance.
 */
package com.pellelio.simplegeotools.Conversions;

import com.pellelio.simplegeotools.EPSG.EPSG_2100;
import com.pellelio.simplegeotools.EPSG.EPSG_2180;
import com.pellelio.simplegeotools.Geo.Datums;
import com.pellelio.simplegeotools.Geo.Ellipsoides;
import com.pellelio.simplegeotools.Geo.Transformations;
import com.pellelio.simplegeotools.Geometry.EastingNorthing;
import com.pellelio.simplegeotools.Geometry.LatLon;
import com.pellelio.simplegeotools.Geometry.UTM;
import com.pellelio.simplegeotools.Utils.Projection;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * UTM, MGRS/USNG and the Transverse Mercator grids EPSG:2180 and EPSG:2100. References from
 * GeoConvert (UTM, MGRS; MGRS given to 1 mm, e.g. 34UEC0000000083283000) and cs2cs.
 */
public class TransverseMercatorTest {

    /**
     * Zone and hemisphere ("N" or "S") are set after construction, because the constructor takes
     * only easting and northing.
     */
    private static UTM utm(double e, double n, int zone, String hemisphere) {
        UTM u = new UTM(e, n);
        u.setZone(zone);
        u.setHemisphere(hemisphere);
        return u;
    }

    /** As the USNG dialog fills it: "34U", "EC", 00000, 83283. */
    private static LatLon mgrs(String gridZone, String square, double e, double n) {
        // The last character of the grid zone is the latitude band and the rest is the zone
        // number: "34U" gives band "U" and zone 34, and one-digit zones also work. The reference
        // strings give metres to the millimetre: in 34UEC0000000083283000, 83283000 mm is the
        // northing 83283 m within the square.
        UTM u = new UTM(e, n);
        u.setLatZone(gridZone.substring(gridZone.length() - 1));
        u.setZone(Integer.parseInt(gridZone.substring(0, gridZone.length() - 1)));
        u.setGridSquare(square);
        return UTM_Functions.NATOUTM2Dec(u, Datums.WGS_1984.getEllipsoid());
    }

    private static void assertLatLon(double lat, double lon, LatLon p, double tol) {
        assertEquals(lat, p.get_lat(), tol);
        assertEquals(lon, p.get_lon(), tol);
    }

    /**
     * Tests one point in each hemisphere: the northing 4649776.22 in zone 33N, and 7395000 in zone
     * 23S, which sits below the 10,000,000 m southern false northing.
     */
    @Test
    public void utmToWgs84BothHemispheres() {
        // echo "33N 500000 4649776.22" | GeoConvert -g -p 9
        assertLatLon(41.99999995659526, 15.0, UTM_Functions.Utm2Dec(utm(500000, 4649776.22, 33, "N"), Datums.WGS_1984.getEllipsoid()), 1e-8);
        // echo "23S 333000 7395000" | GeoConvert -g -p 9
        assertLatLon(-23.54675323719756, -46.63607383800650, UTM_Functions.Utm2Dec(utm(333000, 7395000, 23, "S"), Datums.WGS_1984.getEllipsoid()), 1e-8);
    }

    @Test
    public void wgs84ToUtmBothHemispheres() {
        // echo "47.5 -122.3" | GeoConvert -u -p 3   ->  10n 552719.288 5260967.174
        UTM u = UTM_Functions.Dec2Utm(new LatLon(47.5, -122.3), Ellipsoides.WGS84);
        // Zone = floor((lon + 180) / 6) + 1. For −122.3 this is floor(57.7 / 6) + 1 = 10, and for
        // 18.4 it is floor(198.4 / 6) + 1 = 34.
        assertEquals(10, u.getZone());
        assertEquals("N", u.getHemisphere());
        // Zone 10 has its central meridian at 10·6 − 183 = −123°. −122.3 lies east of it, so the
        // easting is above 500000.
        assertEquals(552719.288, u.getEasting(), 1e-3);
        assertEquals(5260967.174, u.getNorthing(), 1e-3);
        // echo "-33.9 18.4" | GeoConvert -u -p 3   ->  34s 259583.222 6245888.045
        u = UTM_Functions.Dec2Utm(new LatLon(-33.9, 18.4), Ellipsoides.WGS84);
        // The southern northing is measured from the 10,000,000 m false northing, so 6245888 means
        // about 3754 km south of the equator.
        assertEquals("S", u.getHemisphere());
        assertEquals(259583.222, u.getEasting(), 1e-3);
        assertEquals(6245888.045, u.getNorthing(), 1e-3);
    }

    @Test
    public void wgs84ToMgrs() {
        // echo "47.5 -122.3" | GeoConvert -m -p 0; same for "-33.9 18.4" (even zone, south)
        assertEquals("10TET5271960967", UTM_Functions.Dec2NatoUtm(new LatLon(47.5, -122.3), Ellipsoides.WGS84));
        assertEquals("34HBH5958345888", UTM_Functions.Dec2NatoUtm(new LatLon(-33.9, 18.4), Ellipsoides.WGS84));
        // the latitude bands include their southern edge: X starts at 72 north, C at 80 south
        assertTrue(UTM_Functions.Dec2NatoUtm(new LatLon(72.0, 15.0), Ellipsoides.WGS84).startsWith("33X"));
        assertTrue(UTM_Functions.Dec2NatoUtm(new LatLon(-80.0, 15.0), Ellipsoides.WGS84).startsWith("33C"));
    }

    /**
     * Odd zones use the row letters starting at A, in contrast with the even-zone case below.
     */
    @Test
    public void mgrsOddZoneToWgs84() {
        // echo 33TVN0000000049776000 | GeoConvert -g -p 9
        assertLatLon(47.39377850, 13.67487631, mgrs("33T", "VN", 0, 49776), 1e-7);
    }

    /** Even zones use the row letters starting at F. */
    @Test
    public void mgrsEvenZonesToWgs84() {
        // echo 34UEC0000000083283000 | GeoConvert -g -p 9
        assertLatLon(52.19999855, 21.00000001, mgrs("34U", "EC", 0, 83283), 1e-7);
        // echo 36WUT1234500054321000 | GeoConvert -g -p 9
        assertLatLon(65.35761356, 28.96442569, mgrs("36W", "UT", 12345, 54321), 1e-7);
    }

    /** Row 44 is the top row of band S. */
    @Test
    public void mgrsTopRowOfBandToWgs84() {
        // echo 17SNE8548400017136000 | GeoConvert -g -p 9
        assertLatLon(39.89999254, -80.00001022, mgrs("17S", "NE", 85484, 17136), 1e-7);
    }

    /**
     * A southern band: this is the UTM point from utmToWgs84BothHemispheres, 23S 333000 7395000,
     * written as square LP with 33000 and 95000.
     */
    @Test
    public void mgrsSouthernBandToWgs84() {
        // echo 23KLP3300000095000000 | GeoConvert -g -p 9
        assertLatLon(-23.54675323, -46.63607383, mgrs("23K", "LP", 33000, 95000), 1e-7);
    }

    @Test
    public void poland2180ToEtrs89() {
        // echo "486000 637000" | cs2cs -f %.9f EPSG:2180 EPSG:4258   (EPSG:2180 axes are N, E)
        Projection pr = EPSG_2180.projection;
        // The EastingNorthing holds easting 637000 and northing 486000, swapped from the
        // reference's N, E order.
        LatLon p = GeoFunctions.TM_EastinNorthingToLatLong(new EastingNorthing(637000, 486000),
                EPSG_2180.datum.getEllipsoid(), pr.getLat0(), pr.getLon0(), pr.getFalseE(), pr.getFalseN(), pr.getScaleFactor());
        assertLatLon(52.222989630, 21.006298788, p, 1e-8);
    }

    /** Inverse series plus GGRS87 shift. */
    @Test
    public void greekGrid2100ToWgs84() {
        // echo "600000 3910000" | cs2cs -f %.9f EPSG:2100 EPSG:4326
        Projection pr = EPSG_2100.projection;
        // The inverse gives GGRS87 lat/lon on the datum's ellipsoid, which is then moved with the
        // EPSG_2100 parameter set to WGS84.
        LatLon ggrs87 = GeoFunctions.TM_EastinNorthingToLatLong(new EastingNorthing(600000, 3910000),
                EPSG_2100.datum.getEllipsoid(), pr.getLat0(), pr.getLon0(), pr.getFalseE(), pr.getFalseN(), pr.getScaleFactor());
        LatLon p = Transformations.geocentricShift(ggrs87, EPSG_2100.datum.getEllipsoid(), EPSG_2100.GGRS87_TO_WGS84);
        assertLatLon(35.330832589, 25.101937278, p, 1e-8);
    }

    /** A northing below the false northing: the meridian arc is iterated southwards too. */
    @Test
    public void tmSouthOfTheFalseOrigin() {
        // the point 23S 333000 7395000 of utmToWgs84BothHemispheres, as a plain TM grid
        LatLon p = GeoFunctions.TM_EastinNorthingToLatLong(new EastingNorthing(333000, 7395000),
                Ellipsoides.WGS84, 0, -45, 500000, 10000000, 0.9996);
        // Origin latitude 0, central meridian −45 (zone 23 is 23·6 − 183), false northing
        // 10,000,000 and scale 0.9996 make this grid identical to UTM 23S. The result must
        // therefore match the Utm2Dec value.
        assertLatLon(-23.54675323719756, -46.63607383800650, p, 1e-7);
    }

    @Test
    public void ggrs87ToGreekGrid() {
        // echo "38 23.7" | cs2cs -f %.4f EPSG:4121 EPSG:2100   ->  473660.7722 4205857.4736
        EastingNorthing en = GeoFunctions.LatLong_To_TM_EastingNorthing(new LatLon(38, 23.7),
                Ellipsoides.GRS1980, 0, 24, 500000, 0, 0.9996);
        // The expected values are the reference cut to centimetres with a 1e-6 tolerance, so the
        // output must be rounded to 0.01 m. The easting is below 500000 because 23.7° lies west of
        // the 24° meridian.
        assertEquals(473660.77, en.getEasting(), 1e-6);
        assertEquals(4205857.47, en.getNorthing(), 1e-6);
    }
}
