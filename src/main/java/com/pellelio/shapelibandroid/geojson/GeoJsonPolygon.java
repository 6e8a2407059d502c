/*
 * Holds a polygon's coordinates as a list of rings, each a list of Coordinate, and reports type
 * "Polygon"; the outer list is stored and returned as the same reference.
 */
package com.pellelio.shapelibandroid.geojson;

import java.util.List;

public class GeoJsonPolygon implements GeoJsonGeometry {

    private List<List<Coordinate>> coordinates;

    public GeoJsonPolygon(List<List<Coordinate>> coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public String getType() {
        return "Polygon";
    }

    public List<List<Coordinate>> getCoordinates() {
        return coordinates;
    }
}
