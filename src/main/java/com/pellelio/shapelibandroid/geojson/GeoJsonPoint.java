/*
 * Holds one Coordinate as a GeoJSON geometry whose getType always answers "Point"; the coordinate
 * is stored and returned exactly as given.
 */
package com.pellelio.shapelibandroid.geojson;

public class GeoJsonPoint implements GeoJsonGeometry {

    private Coordinate coordinates;

    public GeoJsonPoint(Coordinate coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public String getType() {
        return "Point";
    }

    public Coordinate getCoordinates() {
        return coordinates;
    }
}
