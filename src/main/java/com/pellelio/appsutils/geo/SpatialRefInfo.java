/*
 * An immutable pair of code and text, set once in the constructor; nothing here checks that the
 * text matches the code.
 */
package com.pellelio.appsutils.geo;

/**
 * A spatial reference for an export: its EPSG code (0 = unset) and its WKT text (written as the
 * shapefile's .prj).
 */
public class SpatialRefInfo {

    private int srid;
    private String srText;

    public SpatialRefInfo(int srid, String srText) {
        this.srid = srid;
        this.srText = srText;
    }

    public int getSrid() {
        return srid;
    }

    public String getSRText() {
        return srText;
    }
}
