/*
 * Describes a map projection through one of two constructors. The short one keeps only name and
 * area. The long one also fills the origin, false easting and northing and scale factor that the
 * getters expose for the inverse formulas.
 */
package com.pellelio.simplegeotools.Utils;

/**
 * Description of a map projection: its name, area of use and, for the projections the library
 * inverts through GeoFunctions, the latitude and longitude of origin (degrees), the false
 * easting and northing (m) and the scale factor at the origin.
 */
public class Projection {

    private final String name;
    private final String area;
    /**
     * These fields are not final because the name-and-area constructor leaves them unset. For such
     * a projection every getter returns 0 rather than failing.
     */
    private double lat0;
    private double lon0;
    private double falseE;
    private double falseN;
    private double scaleFactor;

    /**
     * Name and area only, for projections computed by their own class (Krovak in
     * EPSG_2065_JTSK). The two integers are accepted as given; nothing in the library reads them.
     */
    public Projection(String name, String area, int type, int zone) {
        this.name = name;
        this.area = area;
    }

    public Projection(String name, String area, double lat0, double lon0,
                      double falseE, double falseN, double scaleFactor) {
        this.name = name;
        this.area = area;
        this.lat0 = lat0;
        this.lon0 = lon0;
        this.falseE = falseE;
        this.falseN = falseN;
        this.scaleFactor = scaleFactor;
    }

    public double getLat0() {
        return lat0;
    }

    public double getLon0() {
        return lon0;
    }

    public double getFalseE() {
        return falseE;
    }

    public double getFalseN() {
        return falseN;
    }

    public double getScaleFactor() {
        return scaleFactor;
    }
}
