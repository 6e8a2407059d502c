/*
 * Each implementation returns a fixed name, so getType() shows which concrete class a geometry can
 * be cast to.
 */
package com.pellelio.shapelibandroid.geojson;

/**
 * A GeoJSON geometry; getType() is its GeoJSON type name, e.g. "Point".
 */
public interface GeoJsonGeometry {

    String getType();
}
