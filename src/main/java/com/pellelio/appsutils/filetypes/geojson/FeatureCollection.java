/*
 * Keeps features in a list and converts them to org.json objects on demand. getJSONObject walks
 * the features, and getGeometryJSON, getPositions and getPosition turn each geometry into nested
 * coordinate arrays. Only "type" and "features" are written at the top level.
 */
package com.pellelio.appsutils.filetypes.geojson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GeoJSON FeatureCollection: the features in the order added, and an optional CRS (null when
 * none was given, which means WGS 84).
 */
public class FeatureCollection extends GeoJsonObject {

    private List<Feature> features = new ArrayList<Feature>();
    private Crs crs;

    public void add(Feature feature) {
        features.add(feature);
    }

    /**
     * Returns the live list, so adding through it has the same effect as add.
     */
    public List<Feature> getFeatures() {
        return features;
    }

    public Crs getCrs() {
        return crs;
    }

    /**
     * The collection as GeoJSON text's object form: type, features (id, properties, geometry with
     * [lon, lat, alt] positions, alt left out when unknown; a polygon as its one exterior ring).
     */
    public JSONObject getJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", "FeatureCollection");
        JSONArray featuresJson = new JSONArray();
        for (Feature feature : features) {
            JSONObject featureJson = new JSONObject();
            featureJson.put("type", "Feature");
            if (feature.getId() != null) {
                featureJson.put("id", feature.getId());
            }
            JSONObject properties = new JSONObject();
            for (Map.Entry<String, Object> property : feature.getProperties().entrySet()) {
                // org.json drops a key whose value is null, so null values are put as
                // JSONObject.NULL to keep the property present as a JSON null.
                properties.put(property.getKey(), property.getValue() == null ? JSONObject.NULL : property.getValue());
            }
            featureJson.put("properties", properties);
            featureJson.put("geometry", getGeometryJSON(feature.getGeometry()));
            featuresJson.put(featureJson);
        }
        json.put("features", featuresJson);
        return json;
    }

    private static Object getGeometryJSON(GeoJsonObject geometry) throws JSONException {
        JSONObject json = new JSONObject();
        if (geometry instanceof Point) {
            json.put("type", "Point");
            json.put("coordinates", getPosition(((Point) geometry).getCoordinates()));
        } else if (geometry instanceof LineString) {
            json.put("type", "LineString");
            json.put("coordinates", getPositions(((LineString) geometry).getCoordinates()));
        } else if (geometry instanceof Polygon) {
            json.put("type", "Polygon");
            // Wrapped in one more array because GeoJSON polygon coordinates are a list of rings,
            // here only the exterior one.
            json.put("coordinates", new JSONArray().put(getPositions(((Polygon) geometry).getExteriorRing())));
        } else {
            // A null geometry, or one of any other type, becomes a JSON null geometry.
            return JSONObject.NULL;
        }
        return json;
    }

    private static JSONArray getPositions(List<LngLatAlt> positions) throws JSONException {
        JSONArray array = new JSONArray();
        for (LngLatAlt position : positions) {
            array.put(getPosition(position));
        }
        return array;
    }

    private static JSONArray getPosition(LngLatAlt position) throws JSONException {
        JSONArray array = new JSONArray().put(position.getLongitude()).put(position.getLatitude());
        // The check is also needed because org.json rejects NaN numbers. For example, (14.4, 50.1,
        // NaN) gives [14.4,50.1], while (14.4, 50.1, 230) gives [14.4,50.1,230].
        if (!Double.isNaN(position.getAltitude())) {
            array.put(position.getAltitude());
        }
        return array;
    }
}
