/*
 * Holds several points; the parser wraps each position of the coordinates array in its own
 * GeoJsonPoint.
 */
package com.pellelio.shapelibandroid.geojson;

import java.util.List;

public class GeoJsonMultiPoint implements GeoJsonGeometry {

    private List<GeoJsonPoint> points;

    public GeoJsonMultiPoint(List<GeoJsonPoint> points) {
        this.points = points;
    }

    @Override
    public String getType() {
        return "MultiPoint";
    }

    public List<GeoJsonPoint> getPoints() {
        return points;
    }
}
