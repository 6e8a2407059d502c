/*
 * Gives every GeoJSON type an insertion-ordered property map, returned live; Feature overrides the
 * getter with its own map.
 */
package com.pellelio.appsutils.filetypes.geojson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Common type of the GeoJSON objects: a feature and the geometries it can hold.
 */
public abstract class GeoJsonObject {

    private Map<String, Object> properties = new LinkedHashMap<String, Object>();

    /**
     * Named properties of the object; empty unless set.
     */
    public Map<String, Object> getProperties() {
        return properties;
    }
}
