/*
 * Stand-in for com.google.maps.android.geojson.GeoJsonPointStyle (android-maps-utils 0.4.x package):
 * the marker icon GeoJsonLayer draws points with; the anchor is not kept (the marker stand-in has none).
 */
package com.google.maps.android.geojson;

import com.google.android.gms.maps.model.BitmapDescriptor;

public class GeoJsonPointStyle {
    BitmapDescriptor icon;

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /**
     * Ignores both values, whereas the library anchors point markers there.
     */
    public void setAnchor(float anchorU, float anchorV) {
    }
}
