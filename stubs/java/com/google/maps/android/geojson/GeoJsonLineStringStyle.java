/*
 * Stand-in for com.google.maps.android.geojson.GeoJsonLineStringStyle (android-maps-utils 0.4.x
 * package): the colour and width GeoJsonLayer draws lines with.
 */
package com.google.maps.android.geojson;

public class GeoJsonLineStringStyle {
    int color = 0xff000000;
    float width = 10.0f;

    public void setColor(int color) {
        this.color = color;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
