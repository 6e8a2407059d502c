/*
 * Stand-in for com.google.maps.android.geojson.GeoJsonLayer (android-maps-utils 0.4.x package) in the
 * form this app calls, which no release has: the constructor (GoogleMap, JSONObject, String layerName)
 * and addLayerToMap(int order). It does the real work on the GoogleMap stand-in: addLayerToMap draws
 * each feature of the GeoJSON FeatureCollection (or single Feature / geometry) with the default
 * styles - (Multi)Point as markers with the point style's icon, (Multi)LineString as polylines,
 * (Multi)Polygon as polygons (outer ring; the stand-in polygon has no holes), GeometryCollection
 * part by part - and removeLayerFromMap takes them off again. Layers are drawn in the order they are
 * added; the order value and the layer name are not kept (the map stand-in has no z-index).
 * Coordinates are [lon, lat].
 */
package com.google.maps.android.geojson;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GeoJsonLayer {
    private final GoogleMap map;
    private final JSONObject geoJson;
    private final GeoJsonPointStyle pointStyle = new GeoJsonPointStyle();
    private final GeoJsonLineStringStyle lineStringStyle = new GeoJsonLineStringStyle();
    private final GeoJsonPolygonStyle polygonStyle = new GeoJsonPolygonStyle();
    private final List<Object> drawn = new ArrayList<Object>();

    public GeoJsonLayer(GoogleMap map, JSONObject geoJson, String layerName) {
        if (geoJson == null) {
            throw new IllegalArgumentException("GeoJSON object cannot be null");
        }
        this.map = map;
        this.geoJson = geoJson;
    }

    public GeoJsonPointStyle getDefaultPointStyle() {
        return pointStyle;
    }

    public GeoJsonLineStringStyle getDefaultLineStringStyle() {
        return lineStringStyle;
    }

    public GeoJsonPolygonStyle getDefaultPolygonStyle() {
        return polygonStyle;
    }

    /**
     * A second call draws every feature again beside the first copies, whereas the library's layer
     * does nothing while it is already on the map.
     */
    public void addLayerToMap(int order) {
        try {
            String type = geoJson.optString("type");
            if ("FeatureCollection".equals(type)) {
                JSONArray features = geoJson.getJSONArray("features");
                for (int i = 0; i < features.length(); i++) {
                    drawGeometry(features.getJSONObject(i).optJSONObject("geometry"));
                }
            } else if ("Feature".equals(type)) {
                drawGeometry(geoJson.optJSONObject("geometry"));
            } else {
                drawGeometry(geoJson);
            }
        } catch (JSONException e) {
            // Parsing happens only here, so malformed GeoJSON throws when the layer is drawn and
            // leaves any features already drawn on the map, whereas the library parses the GeoJSON
            // in its constructor.
            throw new IllegalArgumentException("GeoJSON file could not be parsed.", e);
        }
    }

    public void removeLayerFromMap() {
        for (Object o : drawn) {
            if (o instanceof Marker) {
                ((Marker) o).remove();
            } else if (o instanceof Polyline) {
                ((Polyline) o).remove();
            } else {
                ((Polygon) o).remove();
            }
        }
        drawn.clear();
    }

    private void drawGeometry(JSONObject geometry) throws JSONException {
        if (geometry == null) {
            return;
        }
        String type = geometry.getString("type");
        if ("GeometryCollection".equals(type)) {
            JSONArray parts = geometry.getJSONArray("geometries");
            for (int i = 0; i < parts.length(); i++) {
                drawGeometry(parts.getJSONObject(i));
            }
            return;
        }
        JSONArray c = geometry.getJSONArray("coordinates");
        if ("Point".equals(type)) {
            drawPoint(c);
        } else if ("MultiPoint".equals(type)) {
            for (int i = 0; i < c.length(); i++) {
                drawPoint(c.getJSONArray(i));
            }
        } else if ("LineString".equals(type)) {
            drawLine(c);
        } else if ("MultiLineString".equals(type)) {
            for (int i = 0; i < c.length(); i++) {
                drawLine(c.getJSONArray(i));
            }
        } else if ("Polygon".equals(type)) {
            drawPolygon(c);
        } else if ("MultiPolygon".equals(type)) {
            for (int i = 0; i < c.length(); i++) {
                drawPolygon(c.getJSONArray(i));
            }
        }
    }

    private void drawPoint(JSONArray position) throws JSONException {
        drawn.add(map.addMarker(new MarkerOptions().position(latLng(position)).icon(pointStyle.icon)));
    }

    private void drawLine(JSONArray positions) throws JSONException {
        drawn.add(map.addPolyline(new PolylineOptions().addAll(latLngs(positions))
                .color(lineStringStyle.color).width(lineStringStyle.width)));
    }

    private void drawPolygon(JSONArray rings) throws JSONException {
        drawn.add(map.addPolygon(new PolygonOptions().addAll(latLngs(rings.getJSONArray(0)))
                .fillColor(polygonStyle.fillColor).strokeColor(polygonStyle.strokeColor)
                .strokeWidth(polygonStyle.strokeWidth)));
    }

    private static LatLng latLng(JSONArray position) throws JSONException {
        return new LatLng(position.getDouble(1), position.getDouble(0));
    }

    private static List<LatLng> latLngs(JSONArray positions) throws JSONException {
        List<LatLng> list = new ArrayList<LatLng>();
        for (int i = 0; i < positions.length(); i++) {
            list.add(latLng(positions.getJSONArray(i)));
        }
        return list;
    }
}
