/*
 * A mutable GeoJSON feature whose id, properties map and geometry are read by
 * FeatureCollection.getJSONObject when the collection is written.
 */
package com.pellelio.appsutils.filetypes.geojson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GeoJSON Feature: an id, named properties and one geometry (null until set).
 */
public class Feature extends GeoJsonObject {

    private String id;
    private Map<String, Object> properties = new LinkedHashMap<String, Object>();
    private GeoJsonObject geometry;

    public Feature() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Sets the property of that name, replacing an earlier value. Properties keep the order in
     * which they were first set.
     */
    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    /**
     * The value of that property, or null when it was never set.
     */
    @SuppressWarnings("unchecked")
    public <T> T getProperty(String key) {
        // The cast is unchecked, so a wrong type fails at the caller's assignment: after
        // setProperty("n", "A"), Integer i = getProperty("n") throws ClassCastException.
        return (T) properties.get(key);
    }

    /**
     * Overrides GeoJsonObject.getProperties, so for a feature it returns this map, the one
     * setProperty fills.
     */
    public Map<String, Object> getProperties() {
        return properties;
    }

    public GeoJsonObject getGeometry() {
        return geometry;
    }

    public void setGeometry(GeoJsonObject geometry) {
        this.geometry = geometry;
    }
}
