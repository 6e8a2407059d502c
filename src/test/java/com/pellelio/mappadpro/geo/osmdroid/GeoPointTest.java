package com.pellelio.mappadpro.geo.osmdroid;

import com.pellelio.mappadpro.geo.Waypoint;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A Waypoint's position and altitude kept as whole microdegrees and metres by GeoPoint. */
public class GeoPointTest {

    @Test
    public void waypointCoordinatesAndAltitudeRoundTrip() {
        // the map-tap path: a Waypoint made from another one ($8, $11)
        Waypoint w = new Waypoint(new Waypoint(51.507351, -0.127758, 35.9));
        assertEquals(51507351, w.getLatitudeE6());
        assertEquals(-127758, w.getLongitudeE6());
        assertEquals(35, w.getAltitude());
        assertEquals(51.507351, w.getLatitude(), 0);
        assertEquals(-0.127758, w.getLongitude(), 0);
    }

    @Test
    public void degreesRoundToTheNearestMicrodegree() {
        // 4.35 * 1E6 is 4349999.999999999 in binary: truncating would lose a microdegree
        GeoPoint p = new GeoPoint(4.35, -4.35);
        assertEquals(4350000, p.getLatitudeE6());
        assertEquals(-4350000, p.getLongitudeE6());
        assertEquals(1, new GeoPoint(0.0000006, 0).getLatitudeE6());
    }

    @Test
    public void altitudeIsTruncatedTowardsZero() {
        assertEquals(-12, new GeoPoint(0.0, 0.0, -12.7).getAltitude());
        assertEquals(0, new GeoPoint(1, 2).getAltitude());
    }
}
