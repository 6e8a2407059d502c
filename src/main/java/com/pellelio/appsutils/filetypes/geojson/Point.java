/*
 * Wraps one position, which FeatureCollection writes as a single [lon, lat] or [lon, lat, alt]
 * array.
 */
package com.pellelio.appsutils.filetypes.geojson;

/**
 * GeoJSON Point: a single position.
 */
public class Point extends GeoJsonObject {

    private LngLatAlt coordinates;

    public Point(LngLatAlt coordinates) {
        this.coordinates = coordinates;
    }

    public LngLatAlt getCoordinates() {
        return coordinates;
    }
}
