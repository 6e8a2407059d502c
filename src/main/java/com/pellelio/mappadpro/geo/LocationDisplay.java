/*
 * Holds the text used to show one location: x or longitude and y or latitude strings, a map label,
 * a one-line form, a UTM zone and a projection name, plus a one-line flag. It has no logic; each
 * field is read and written through its own getter and setter, and every string starts empty, so a
 * getter returns null only after a setter stored null.
 */
package com.pellelio.mappadpro.geo;

public class LocationDisplay {
    private String xLon ="";// x or lon
    private String yLat="";// y or lat
	private String mapDisplay ="";
    private String oneLineDisplay ="";
    private String utmZone="";
    /**
     * Starts false, and nothing in this class links it to oneLineDisplay; the code reading it
     * picks the form to show.
     */
    private boolean onlyOneLine = false;
    private String projectionName="";




    public String getxLon() {
        return xLon;
    }

    public void setxLon(String xLon) {
        this.xLon = xLon;
    }

    public String getyLat() {
        return yLat;
    }

    public void setyLat(String yLat) {
        this.yLat = yLat;
    }

    public String getMapDisplay() {
        return mapDisplay;
    }

    public void setMapDisplay(String mapDisplay) {
        this.mapDisplay = mapDisplay;
    }

    public String getOneLineDisplay() {
        return oneLineDisplay;
    }

    public void setOneLineDisplay(String oneLineDisplay) {
        this.oneLineDisplay = oneLineDisplay;
    }

    public String getUtmZone() {
        return utmZone;
    }

    public void setUtmZone(String utmZone) {
        this.utmZone = utmZone;
    }

    public boolean isOnlyOneLine() {
        return onlyOneLine;
    }

    public void setOnlyOneLine(boolean onlyOneLine) {
        this.onlyOneLine = onlyOneLine;
    }

    public String getProjectionName() {
        return projectionName;
    }

    public void setProjectionName(String projectionName) {
        this.projectionName = projectionName;
    }
}
