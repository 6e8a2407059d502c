/*
 * A plain settable record of one measurement row, with a getter and a setter for every field. The
 * defaults describe an empty track measured by tapping on the map. Strings start empty rather than
 * null.
 */
package com.pellelio.mappadpro.geo;

/**
 * A row of the Measurements table: a saved track (line) or area.
 */
public class Track {
    private String name = "";
    private String description = "";
    /**
     * One of the MeasurementType codes: 0 a track measured by its length, 1 a polygon measured by
     * its area.
     */
    private int measurementType = MeasurementType.TRACK;
    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    private String trackDate = "";
    private String osm_visibility = "";
    private int measurement_method = MeasurementMethod.TAP_ON_MAP;
    /**
     * An int flag rather than a boolean, 0 until set.
     */
    private int isImported = 0;

    public Track() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getMeasurementType() {
        return measurementType;
    }

    public void setMeasurementType(int measurementType) {
        this.measurementType = measurementType;
    }

    public String getTrackDate() {
        return trackDate;
    }

    /**
     * Stored as given. The text is not checked against the documented pattern, which is the same
     * pattern VertexTapListener uses for waypoint times.
     */
    public void setTrackDate(String trackDate) {
        this.trackDate = trackDate;
    }

    public String getOsm_visibility() {
        return osm_visibility;
    }

    public void setOsm_visibility(String osm_visibility) {
        this.osm_visibility = osm_visibility;
    }

    public int getMeasurement_method() {
        return measurement_method;
    }

    public void setMeasurement_method(int measurement_method) {
        this.measurement_method = measurement_method;
    }

    public int getIsImported() {
        return isImported;
    }

    public void setIsImported(int isImported) {
        this.isImported = isImported;
    }
}
