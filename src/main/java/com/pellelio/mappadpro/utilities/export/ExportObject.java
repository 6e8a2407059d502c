/*
 * Holds the settings and points for one exported element: file name, format, geometry type, shape
 * id, descriptions and its list of waypoints. Callers such as ToCSV fill it through setters. No
 * method validates or derives anything, and each getter returns the stored value or list reference
 * unchanged.
 */
package com.pellelio.mappadpro.utilities.export;

import com.pellelio.mappadpro.geo.Waypoint;

import java.util.ArrayList;

public class ExportObject {

    private String file_name = "";
    /**
     * -1 in the int fields marks a value that has not been set.
     */
    private int export_format = -1;
    private int export_geometry_type = -1;
    private int export_shape_id = -1;
    private String description = "";
    private String element_name = "";
    private String element_description = "";
    /**
     * Null until setGeoPoints is called, so getGeoPoints on a fresh object returns null.
     */
    private ArrayList<Waypoint> geoPoints = null;

    private boolean export_as_track = false;

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public int getExport_format() {
        return export_format;
    }

    public void setExport_format(int export_format) {
        this.export_format = export_format;
    }

    public int getExport_geometry_type() {
        return export_geometry_type;
    }

    public void setExport_geometry_type(int export_geometry_type) {
        this.export_geometry_type = export_geometry_type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getElementName() {
        return element_name;
    }

    public void setElementName(String element_name) {
        this.element_name = element_name;
    }

    public String getElement_description() {
        return element_description;
    }

    public void setElement_description(String element_description) {
        this.element_description = element_description;
    }

    public int getExport_shape_id() {
        return export_shape_id;
    }

    public void setExport_shape_id(int export_shape_id) {
        this.export_shape_id = export_shape_id;
    }

    public ArrayList<Waypoint> getGeoPoints() {
        return geoPoints;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list are seen through getGeoPoints.
     */
    public void setGeoPoints(ArrayList<Waypoint> geoPoints) {
        this.geoPoints = geoPoints;
    }

    public boolean isExport_as_track() {
        return export_as_track;
    }

    public void setExport_as_track(boolean export_as_track) {
        this.export_as_track = export_as_track;
    }


}
