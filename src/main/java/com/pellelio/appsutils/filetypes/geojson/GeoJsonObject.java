package com.pellelio.appsutils.filetypes.geojson;

/**
 * Common type of the GeoJSON objects: a feature and the geometries it can hold.
 */
public abstract class GeoJsonObject {
}
