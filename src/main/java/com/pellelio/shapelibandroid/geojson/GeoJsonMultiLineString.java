/*
 * Holds several lines, one GeoJsonLineString for each inner coordinate array, in the order the
 * parser read them.
 */
package com.pellelio.shapelibandroid.geojson;

import java.util.List;

public class GeoJsonMultiLineString implements GeoJsonGeometry {

    private List<GeoJsonLineString> lineStrings;

    public GeoJsonMultiLineString(List<GeoJsonLineString> lineStrings) {
        this.lineStrings = lineStrings;
    }

    @Override
    public String getType() {
        return "MultiLineString";
    }

    public List<GeoJsonLineString> getLineStrings() {
        return lineStrings;
    }
}
