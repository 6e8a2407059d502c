/*
 * Stand-in for com.google.android.gms.maps.model.PolygonOptions (Google Play services maps): the
 * outline and style a polygon is added with.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holes, z-index, geodesic and visibility options of the real class are absent.
 */
public final class PolygonOptions {
    final List<LatLng> points = new ArrayList<LatLng>();
    int strokeColor = 0xff000000;
    int fillColor = 0x00000000;
    float strokeWidth = 10.0f;

    public PolygonOptions() {
    }

    public PolygonOptions add(LatLng... points) {
        Collections.addAll(this.points, points);
        return this;
    }

    public PolygonOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public PolygonOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }
}
