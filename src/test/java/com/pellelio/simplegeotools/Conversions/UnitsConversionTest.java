/*
 * Converts metres and square metres into every listed unit and back through GeoFunctions,
 * comparing against factors kept in parallel arrays. It also checks that
 * projectPointBearingDistance turns a nautical-mile distance into metres before moving along a
 * great circle.
 */
package com.pellelio.simplegeotools.Conversions;

import com.pellelio.simplegeotools.Geometry.LatLon;
import com.pellelio.simplegeotools.Utils.Distance;
import com.pellelio.simplegeotools.Utils.Units.AreaUnits;
import com.pellelio.simplegeotools.Utils.Units.LinearUnits;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Lengths and areas in other units. Factors from `cs2cs -lu` (m, km, yd 0.9144, ft 0.3048,
 * mi 1609.344, kmi 1852); sazhen = 7 ft; acre = 43560 ft².
 */
public class UnitsConversionTest {

    /**
     * LINEAR and METRES_PER are parallel arrays: index i pairs a unit with its length in metres,
     * so adding a unit means extending both. The sazhen is 7 × 0.3048 = 2.1336 m.
     */
    private static final LinearUnits[] LINEAR = {LinearUnits.M, LinearUnits.YARD, LinearUnits.KM,
            LinearUnits.MILE, LinearUnits.FEET, LinearUnits.NMILE, LinearUnits.SAZ};
    private static final double[] METRES_PER = {1, 0.9144, 1000, 1609.344, 0.3048, 1852, 7 * 0.3048};

    private static final AreaUnits[] AREA = {AreaUnits.M2, AreaUnits.A, AreaUnits.HA, AreaUnits.KM2,
            AreaUnits.MI2, AreaUnits.AC, AreaUnits.FT2, AreaUnits.NMI2, AreaUnits.SAZ2};
    /**
     * A is 100 m² and HA is 10⁴ m². An acre is 43560 × 0.09290304 = 4046.8564224 m².
     */
    private static final double[] M2_PER = {1, 100, 1e4, 1e6, 1609.344 * 1609.344,
            43560 * 0.3048 * 0.3048, 0.3048 * 0.3048, 1852.0 * 1852, 7 * 0.3048 * 7 * 0.3048};

    @Test
    public void metresToEachLinearUnitAndBack() {
        for (int i = 0; i < LINEAR.length; i++) {
            // 1000 m is 1000 / 1609.344 ≈ 0.621371 miles. The result carries the target unit,
            // while UnitToMeters always reports M.
            Distance d = GeoFunctions.convertMetersToUnit(1000, LINEAR[i]);
            assertEquals(LINEAR[i].name(), 1000 / METRES_PER[i], d.getDistance(), 1e-9);
            assertEquals(LINEAR[i], d.getUnit());
            d = GeoFunctions.UnitToMeters(2.5, LINEAR[i]);
            assertEquals(LINEAR[i].name(), 2.5 * METRES_PER[i], d.getDistance(), 1e-9);
            assertEquals(LinearUnits.M, d.getUnit());
        }
    }

    /** As the GeoJSON export writes a feature's area in the default area unit. */
    @Test
    public void squareMetresToEachAreaUnitAndBack() {
        for (int i = 0; i < AREA.length; i++) {
            double v = GeoFunctions.convertMeters2ToAreaUnit(123456.0, AREA[i]).getArea();
            // The tolerance scales with the value because the results span many orders of
            // magnitude. 123456 m² is about 0.0477 mi² but about 1.33 million ft².
            assertEquals(AREA[i].name(), 123456.0 / M2_PER[i], v, 1e-9 * v);
            v = GeoFunctions.AreaUnitToMeters2(2.5, AREA[i]).getArea();
            assertEquals(AREA[i].name(), 2.5 * M2_PER[i], v, 1e-9 * v);
        }
    }

    /** The distance is turned into metres before the great circle is followed. */
    @Test
    public void destinationAlongGreatCircleInNauticalMiles() {
        // echo "50 10 45 18520" | GeodSolve -e 6378137 0 -p 9   (sphere of radius a)
        Distance d = new Distance();
        d.setDistance(10);
        d.setUnit(LinearUnits.NMILE);
        // The bearing is in radians, π/4 = 45°. 10 nautical miles is 18520 m, the distance in the
        // reference input, which uses a sphere of radius 6378137.
        LatLon p = GeoFunctions.projectPointBearingDistance(new LatLon(50, 10), Math.PI / 4, d);
        assertEquals(50.11749557113514, p.get_lat(), 1e-9);
        assertEquals(10.18346405963902, p.get_lon(), 1e-9);
    }
}
