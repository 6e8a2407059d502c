/*
 * Holds the CRS properties in a LinkedHashMap returned as the live map, so callers fill it
 * directly and the keys keep insertion order.
 */
package com.pellelio.appsutils.filetypes.geojson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GeoJSON coordinate reference system of a collection; its "name" property names the CRS
 * (e.g. "EPSG:5514").
 */
public class Crs {

    private Map<String, Object> properties = new LinkedHashMap<String, Object>();

    public Map<String, Object> getProperties() {
        return properties;
    }
}
