/*
 * Stand-in for com.google.maps.android.geojson.GeoJsonPointStyle (android-maps-utils 0.4.x package):
 * the marker icon and anchor GeoJsonLayer draws points with (the marker stand-in keeps no anchor).
 */
package com.google.maps.android.geojson;

import com.google.android.gms.maps.model.BitmapDescriptor;

public class GeoJsonPointStyle {
    BitmapDescriptor icon;
    float anchorU = 0.5f;
    float anchorV = 1.0f;

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }
}
