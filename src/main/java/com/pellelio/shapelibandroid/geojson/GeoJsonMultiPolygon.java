/*
 * Holds several polygons, each built by the parser from one element of the coordinates array, kept
 * in document order.
 */
package com.pellelio.shapelibandroid.geojson;

import java.util.List;

public class GeoJsonMultiPolygon implements GeoJsonGeometry {

    private List<GeoJsonPolygon> polygons;

    public GeoJsonMultiPolygon(List<GeoJsonPolygon> polygons) {
        this.polygons = polygons;
    }

    @Override
    public String getType() {
        return "MultiPolygon";
    }

    public List<GeoJsonPolygon> getPolygons() {
        return polygons;
    }
}
