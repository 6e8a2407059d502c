/*
 * Holds one grid position. The constructor fixes easting and northing, while zone, hemisphere,
 * band, grid and square letters are filled in later through setters. Until they are set, the zone
 * reads 0 and the strings read null.
 */
package com.pellelio.simplegeotools.Geometry;

/**
 * UTM or MGRS/USNG position. Easting and northing are in metres: the full UTM values, or the
 * offsets inside the 100 km square when the position is read from an MGRS reference. The
 * hemisphere is "N" or "S", the latitude zone the band letter (e.g. "T"), the grid the zone
 * with its band (e.g. "33T") and the grid square the two 100 km square letters (e.g. "VN").
 */
public class UTM {

    private double easting;
    private double northing;
    private int zone;
    private String hemisphere;
    private String grid;
    private String latZone;
    private String gridSquare;

    /**
     * Only the two coordinates are set here. A caller that needs the zone or the letters must call
     * the setters; otherwise getZone returns 0 and the string getters return null.
     */
    public UTM(double easting, double northing) {
        this.easting = easting;
        this.northing = northing;
    }

    public double getEasting() {
        return easting;
    }

    public double getNorthing() {
        return northing;
    }

    public int getZone() {
        return zone;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }

    public String getHemisphere() {
        return hemisphere;
    }

    public void setHemisphere(String hemisphere) {
        this.hemisphere = hemisphere;
    }

    public void setGrid(String grid) {
        this.grid = grid;
    }

    public String getLatZone() {
        return latZone;
    }

    public void setLatZone(String latZone) {
        this.latZone = latZone;
    }

    public String getGridSquare() {
        return gridSquare;
    }

    public void setGridSquare(String gridSquare) {
        this.gridSquare = gridSquare;
    }
}
