/*
 * Checks GeometryUtils.getCentroid, the area-weighted polygon centroid, on an L shape in both
 * windings and on degenerate inputs.
 */
package com.pellelio.mappadpro.geo;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The polygon centroid that places a polygon Feature on the map. */
public class GeometryUtilsTest {

    @Test
    public void centroidWeighsTheAreaWhicheverTheWinding() {
        // an L of three unit squares: (0,0)-(2,0)-(2,1)-(1,1)-(1,2)-(0,2)
        List<LatLng> l = Arrays.asList(new LatLng(0, 0), new LatLng(2, 0), new LatLng(2, 1),
                new LatLng(1, 1), new LatLng(1, 2), new LatLng(0, 2));
        // The L is three unit squares centred at (0.5,0.5), (1.5,0.5) and (0.5,1.5), and their
        // mean is 2.5/3 = 5/6 on each axis.
        LatLng centroid = GeometryUtils.getCentroid(l);
        assertEquals(5.0 / 6, centroid.latitude, 1e-9);
        assertEquals(5.0 / 6, centroid.longitude, 1e-9);
        // Reversing the order flips the sign of both the signed area and the moment sums, and the
        // signs cancel in their ratio.
        Collections.reverse(l);
        assertEquals(centroid.latitude, GeometryUtils.getCentroid(l).latitude, 1e-9);
        assertEquals(centroid.longitude, GeometryUtils.getCentroid(l).longitude, 1e-9);
    }

    @Test
    public void fewerThanThreeVerticesHaveNoCentroidAndALineGivesNaN() {
        assertNull(GeometryUtils.getCentroid(Arrays.asList(new LatLng(0, 0), new LatLng(1, 1))));
        // Collinear points give zero area, so the ratio is 0/0 and the result is NaN rather than
        // null.
        LatLng line = GeometryUtils.getCentroid(Arrays.asList(new LatLng(0, 0), new LatLng(1, 1), new LatLng(2, 2)));
        assertTrue(Double.isNaN(line.latitude));
    }
}
