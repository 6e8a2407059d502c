/*
 * All parsing happens in the constructor. It walks the features array, copies each feature's
 * properties into an insertion-ordered map and turns its geometry into one of the GeoJson geometry
 * classes; getFeatures then returns that list. Geometry parsing descends through helpers that
 * follow GeoJSON nesting: a position becomes a Coordinate, an array of positions a List, and an
 * array of rings a GeoJsonPolygon. A malformed feature or an unknown geometry type throws
 * JSONException, and no parser object is produced for the whole collection.
 */
package com.pellelio.shapelibandroid.geojson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a GeoJSON FeatureCollection (org.json form) into GeoJsonFeatures.
 */
public class GeoJsonParser {

    /**
     * Filled only by the constructor; getFeatures returns this same list, not a copy.
     */
    private ArrayList<GeoJsonFeature> features = new ArrayList<>();

    public GeoJsonParser(JSONObject geoJson) throws JSONException {
        JSONArray featuresJson = geoJson.optJSONArray("features");
        // A missing features key, or one whose value is not an array, leaves the list empty
        // instead of failing.
        if (featuresJson == null) {
            return;
        }
        for (int i = 0; i < featuresJson.length(); i++) {
            // Every element must be an object; any other value throws JSONException.
            JSONObject featureJson = featuresJson.getJSONObject(i);
            Map<String, Object> properties = new LinkedHashMap<>();
            JSONObject propertiesJson = featureJson.optJSONObject("properties");
            if (propertiesJson != null) {
                Iterator<String> keys = propertiesJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // isNull is true for JSONObject.NULL, which is stored as a Java null so the
                    // key stays present while getProperty returns null.
                    properties.put(key, propertiesJson.isNull(key) ? null : propertiesJson.get(key));
                }
            }
            JSONObject geometryJson = featureJson.optJSONObject("geometry");
            // A missing or null geometry gives a feature whose geometry is null; the properties
            // map is never null, only empty.
            features.add(new GeoJsonFeature(geometryJson == null ? null : parseGeometry(geometryJson), properties));
        }
    }

    public ArrayList<GeoJsonFeature> getFeatures() {
        return features;
    }

    /**
     * EPSG code of the collection's crs: "", as the collections the app writes carry none.
     */
    public String getCRS() {
        return "";
    }

    private static GeoJsonGeometry parseGeometry(JSONObject json) throws JSONException {
        // Both keys are required. A geometry without type or coordinates throws JSONException.
        String type = json.getString("type");
        JSONArray c = json.getJSONArray("coordinates");
        switch (type) {
            case "Point":
                return new GeoJsonPoint(coordinate(c));
            case "MultiPoint":
                List<GeoJsonPoint> points = new ArrayList<>();
                for (Coordinate coordinate : coordinates(c)) {
                    points.add(new GeoJsonPoint(coordinate));
                }
                return new GeoJsonMultiPoint(points);
            case "LineString":
                return new GeoJsonLineString(coordinates(c));
            case "MultiLineString":
                List<GeoJsonLineString> lines = new ArrayList<>();
                // Each element is its own array of positions: [[[0,0],[1,1]],[[2,2],[3,3]]] gives
                // two lines of two coordinates each.
                for (int i = 0; i < c.length(); i++) {
                    lines.add(new GeoJsonLineString(coordinates(c.getJSONArray(i))));
                }
                return new GeoJsonMultiLineString(lines);
            case "Polygon":
                return polygon(c);
            case "MultiPolygon":
                List<GeoJsonPolygon> polygons = new ArrayList<>();
                for (int i = 0; i < c.length(); i++) {
                    polygons.add(polygon(c.getJSONArray(i)));
                }
                return new GeoJsonMultiPolygon(polygons);
            default:
                throw new JSONException("unsupported geometry " + type);
        }
    }

    /**
     * Each ring becomes its own coordinate list in the order given; in GeoJSON the first ring is
     * the exterior and any further rings are holes.
     */
    private static GeoJsonPolygon polygon(JSONArray rings) throws JSONException {
        List<List<Coordinate>> coordinates = new ArrayList<>();
        for (int i = 0; i < rings.length(); i++) {
            coordinates.add(coordinates(rings.getJSONArray(i)));
        }
        return new GeoJsonPolygon(coordinates);
    }

    private static List<Coordinate> coordinates(JSONArray positions) throws JSONException {
        List<Coordinate> coordinates = new ArrayList<>();
        for (int i = 0; i < positions.length(); i++) {
            coordinates.add(coordinate(positions.getJSONArray(i)));
        }
        return coordinates;
    }

    private static Coordinate coordinate(JSONArray position) throws JSONException {
        // [12.5, 41.9] gives Coordinate(12.5, 41.9, 0.0), and [12.5, 41.9, 30] keeps z = 30. A
        // position with fewer than two numbers throws JSONException, and values past the third are
        // ignored.
        return new Coordinate(position.getDouble(0), position.getDouble(1), position.length() > 2 ? position.getDouble(2) : 0.0);
    }
}
