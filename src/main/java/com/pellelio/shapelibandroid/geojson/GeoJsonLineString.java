/*
 * Line geometry: an ordered list of coordinates, stored as passed, which the parser fills in
 * document order.
 */
package com.pellelio.shapelibandroid.geojson;

import java.util.List;

public class GeoJsonLineString implements GeoJsonGeometry {

    private List<Coordinate> coordinates;

    public GeoJsonLineString(List<Coordinate> coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public String getType() {
        return "LineString";
    }

    public List<Coordinate> getCoordinates() {
        return coordinates;
    }
}
