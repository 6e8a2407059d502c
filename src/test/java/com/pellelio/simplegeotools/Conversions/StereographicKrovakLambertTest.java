/*
 * Checks several national projections against reference values. The Stereo70 inverse is followed
 * by a seven-parameter Helmert shift from the Krassowsky ellipsoid to WGS84. The Stereo70 forward
 * projection, a southern stereographic round trip, Krovak both ways via EPSG_2065_JTSK, Lambert-93
 * forward, and an equal-area XY about a chosen origin are also covered. Where possible, parameters
 * are read from the EPSG classes' projection and datum fields, so these tests follow changes to
 * those constants.
 */
package com.pellelio.simplegeotools.Conversions;

import com.pellelio.simplegeotools.EPSG.EPSG_2065_JTSK;
import com.pellelio.simplegeotools.EPSG.EPSG_3844;
import com.pellelio.simplegeotools.Geo.Ellipsoides;
import com.pellelio.simplegeotools.Geo.Transformations;
import com.pellelio.simplegeotools.Geometry.EastingNorthing;
import com.pellelio.simplegeotools.Geometry.LatLon;
import com.pellelio.simplegeotools.Geometry.XYmeters;
import com.pellelio.simplegeotools.Utils.Projection;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Stereo70 (EPSG:3844), S-JTSK Krovak, Lambert-93 and the DXF Lambert; references from cs2cs. */
public class StereographicKrovakLambertTest {

    // KROVAK (the JTSK constants in cs2cs form, Position Vector, arc seconds):
    // +proj=krovak +lat_0=49.5 +lon_0=24.8333333333333 +alpha=30.2881397527778 +k=0.9999
    // +ellps=bessel +towgs84=485.014,169.474,483.843,7.78625,4.3977,4.10249,0

    /** Also checks the rotation signs: EPSG publishes op 15995 as Coordinate Frame. */
    @Test
    public void stereo70ToWgs84() {
        // echo "324000 585000" | cs2cs -f %.9f EPSG:3844 EPSG:4326   (axes N, E; op EPSG:15995)
        Projection pr = EPSG_3844.projection;
        // EastingNorthing takes the easting first, while the reference input lists the northing
        // first. So 585000 is the easting and 324000 the northing.
        LatLon pulkovo = GeoFunctions.Stereographic_to_LatLon(new EastingNorthing(585000, 324000),
                EPSG_3844.datum.getEllipsoid(), pr.getLat0(), pr.getLon0(), pr.getFalseE(), pr.getFalseN(), pr.getScaleFactor());
        // The inverse result is on the Pulkovo datum, so it has to pass through the
        // seven-parameter set before it can be compared with WGS84.
        LatLon p = Transformations.helmertDatumTransformation(pulkovo, Ellipsoides.Krassowsky1940,
                EPSG_3844.STEREO70_ROMANIA_TO_WGS84_7, Ellipsoides.WGS84);
        assertEquals(44.410734068, p.get_lat(), 1e-7);
        assertEquals(26.065726894, p.get_lon(), 1e-7);
    }

    @Test
    public void pulkovoToStereo70() {
        // echo "44.43 26.10" | cs2cs -f %.4f EPSG:4179 EPSG:3844   ->  326143.0425 587581.7031
        EastingNorthing en = GeoFunctions.LatLonToStereographic(new LatLon(44.43, 26.10),
                Ellipsoides.Krassowsky1940, 46, 25, 500000, 500000, 0.99975);
        // The parameters are given literally here: origin 46°N 25°E, false easting and northing of
        // 500000, and scale 0.99975. The reference prints northing before easting, so 587581.7031
        // is the easting.
        assertEquals(587581.7031, en.getEasting(), 1e-3);
        assertEquals(326143.0425, en.getNorthing(), 1e-3);
    }

    /** South of the equator the latitude iteration steps downwards. */
    @Test
    public void stereographicBothWaysInTheSouth() {
        // Mirrors the northern case with origin latitude −46. This is only a round trip, with no
        // external reference, so it checks that the inverse undoes the forward to 1e-8°.
        EastingNorthing en = GeoFunctions.LatLonToStereographic(new LatLon(-44.43, 26.10),
                Ellipsoides.Krassowsky1940, -46, 25, 500000, 500000, 0.99975);
        LatLon p = GeoFunctions.Stereographic_to_LatLon(en, Ellipsoides.Krassowsky1940, -46, 25, 500000, 500000, 0.99975);
        assertEquals(-44.43, p.get_lat(), 1e-8);
        assertEquals(26.10, p.get_lon(), 1e-8);
    }

    /** Output is EPSG:5514 style: negative east and north. */
    @Test
    public void krovakBothWays() {
        // echo "14.4378 50.0755" | cs2cs -f %.4f +proj=longlat +datum=WGS84 +to $KROVAK
        EastingNorthing en = EPSG_2065_JTSK.WGS84toJTSK(new LatLon(50.0755, 14.4378));
        // The 0.1 m tolerance is much looser than in the other grids.
        assertEquals(-741816.8792, en.getEasting(), 0.1);
        assertEquals(-1044491.3844, en.getNorthing(), 0.1);
        // echo "-600000 -1200000" | cs2cs -f %.9f $KROVAK +to +proj=longlat +datum=WGS84
        LatLon p = EPSG_2065_JTSK.JTSKtoWGS84(-600000, -1200000);
        assertEquals(48.842427270, p.get_lat(), 1e-6);
        assertEquals(16.640584584, p.get_lon(), 1e-6);
    }

    @Test
    public void lambert93() {
        // echo "48.85 2.35" | cs2cs -f %.4f EPSG:4171 EPSG:2154
        EastingNorthing en = GeoFunctions.WGS84toLambert93(new LatLon(48.85, 2.35));
        // Lambert-93 has a false northing of 6,600,000 m, which is why a point near Paris has a
        // northing of about 6.86 million.
        assertEquals(652301.5648, en.getEasting(), 1e-3);
        assertEquals(6861302.7259, en.getNorthing(), 1e-3);
    }

    @Test
    public void dxfLambertIsAzimuthalEqualAreaAboutOrigin() {
        // echo "7.2 45.1" | cs2cs -f %.4f +proj=longlat +datum=WGS84 +to +proj=laea +lat_0=45
        //   +lon_0=7 +ellps=WGS84
        XYmeters xy = LatLonToLambert.getXY(45.1, 7.2, 45, 7);
        // getXY takes latitude, longitude, origin latitude and origin longitude, in that order. A
        // point 0.2° east and 0.1° north of the origin at 45°, 7° lands about 15.7 km east and
        // 11.1 km north.
        assertEquals(15741.9293, xy.getX(), 1e-3);
        assertEquals(11132.6341, xy.getY(), 1e-3);
    }
}
