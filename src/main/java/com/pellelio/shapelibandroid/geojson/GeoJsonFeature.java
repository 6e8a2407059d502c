/*
 * Wraps one parsed feature. The property map is stored as passed, not copied, so its key order and
 * contents are the caller's.
 */
package com.pellelio.shapelibandroid.geojson;

import java.util.Map;

/**
 * A GeoJSON feature: its geometry (null when none) and its properties in document order
 * (a JSON null is kept as null).
 */
public class GeoJsonFeature {

    private GeoJsonGeometry geometry;
    private Map<String, Object> properties;

    public GeoJsonFeature(GeoJsonGeometry geometry, Map<String, Object> properties) {
        this.geometry = geometry;
        this.properties = properties;
    }

    public GeoJsonGeometry getGeometry() {
        return geometry;
    }

    public Iterable<String> getPropertyKeys() {
        return properties.keySet();
    }

    /**
     * Returns null both for a missing key and for a JSON null; hasProperty tells the two apart.
     */
    public Object getProperty(String key) {
        return properties.get(key);
    }

    public boolean hasProperty(String key) {
        return properties.containsKey(key);
    }
}
