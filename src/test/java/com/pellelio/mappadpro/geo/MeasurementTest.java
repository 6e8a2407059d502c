/*
 * Exercises Measurement's vertex list: appending, inserting at an index, removing by index or from
 * the end, and reading the vertices back as LatLng in degrees.
 */
package com.pellelio.mappadpro.geo;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The vertices of a measurement: adding, inserting, removing and their map positions. */
public class MeasurementTest {

    /**
     * Waypoint coordinates here are integer microdegrees, so 51500000 is 51.5 degrees.
     */
    private static Measurement threePoints() {
        Measurement m = new Measurement();
        m.AddPoint(new Waypoint(51500000, -100000));
        m.AddPoint(new Waypoint(51600000, -200000));
        m.AddPoint(new Waypoint(51700000, -300000));
        return m;
    }

    @Test
    public void verticesGiveTheirPositionsInDegreesInOrder() {
        Measurement m = threePoints();
        // Inserting at index 1 shifts the later vertices up, which gives four.
        m.AddPointAtIndex(new Waypoint(51550000, -150000), 1);
        List<LatLng> latLngs = m.getLatLngPoints();
        assertEquals(4, latLngs.size());
        assertEquals(new LatLng(51.5, -0.1), latLngs.get(0));
        assertEquals(new LatLng(51.55, -0.15), latLngs.get(1));
        assertEquals(new LatLng(51.7, -0.3), latLngs.get(3));
    }

    @Test
    public void removeVertexTakesOutTheIndexedOneAndIgnoresBadIndexes() {
        Measurement m = threePoints();
        // Removing index 1 moves the 51.7 vertex into its place.
        m.RemoveVertex(1);
        assertEquals(51700000, m.getMeasurementPoints().get(1).getLatitudeE6());
        // Out-of-range indexes, negative or past the end, leave the list unchanged.
        m.RemoveVertex(-1);
        m.RemoveVertex(5);
        assertEquals(2, m.getMeasurementPoints().size());
        m.RemoveLastVertex();
        assertEquals(51500000, m.getMeasurementPoints().get(0).getLatitudeE6());
        assertEquals(1, m.getMeasurementPoints().size());
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void removeLastVertexOfNoVerticesThrows() {
        // With no vertices, removing the last one throws IndexOutOfBoundsException instead of
        // doing nothing.
        new Measurement().RemoveLastVertex();
    }
}
