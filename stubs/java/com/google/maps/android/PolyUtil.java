/*
 * Stand-in for com.google.maps.android.PolyUtil (android-maps-utils): containsLocation, computed.
 * Edges are rhumb lines (straight on the Mercator projection), which is what geodesic == false asks
 * for; the app passes no other value and geodesic edges are not computed. A point counts as inside
 * when a line from it due east crosses the outline an odd number of times; the polygon may be open
 * or closed, and edges take the shorter way across the 180th meridian.
 */
package com.google.maps.android;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Other PolyUtil members, such as decode and isLocationOnEdge, are absent.
 */
public final class PolyUtil {
    private PolyUtil() {
    }

    public static boolean containsLocation(LatLng point, List<LatLng> polygon, boolean geodesic) {
        int size = polygon.size();
        if (size == 0) {
            return false;
        }
        double y0 = mercatorY(point.latitude);
        boolean inside = false;
        LatLng first = polygon.get(0);
        // x: longitude relative to the point, each vertex reached from the one before by its shorter way
        double x1 = wrap(first.longitude - point.longitude);
        double y1 = mercatorY(first.latitude);
        for (int i = 1; i <= size; i++) {
            LatLng next = polygon.get(i % size);
            LatLng previous = polygon.get(i - 1);
            double x2 = x1 + wrap(next.longitude - previous.longitude);
            double y2 = mercatorY(next.latitude);
            if ((y1 > y0) != (y2 > y0)) {
                double x = x1 + (y0 - y1) * (x2 - x1) / (y2 - y1);
                if (x > 0) {
                    inside = !inside;
                }
            }
            x1 = x2;
            y1 = y2;
        }
        return inside;
    }

    private static double wrap(double degrees) {
        return ((degrees + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
