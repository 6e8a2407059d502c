/*
 * Stand-in for com.google.maps.android.geojson.GeoJsonPolygonStyle (android-maps-utils 0.4.x
 * package): the fill, outline colour and outline width GeoJsonLayer draws polygons with.
 */
package com.google.maps.android.geojson;

public class GeoJsonPolygonStyle {
    int fillColor = 0x00000000;
    int strokeColor = 0xff000000;
    float strokeWidth = 10.0f;

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
