/*
 * Stand-in for com.google.maps.android.geojson.GeoJsonFeature (android-maps-utils 0.4.x package): a
 * feature of a GeoJSON layer; the app only passes it on, so it has no members.
 */
package com.google.maps.android.geojson;

public class GeoJsonFeature {
}
