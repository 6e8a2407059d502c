/*
 * Holds one placemark read from a KML file: its names, its description, its geometry type and
 * either a single point or a list of points. ImportUtils.saveKmlPlacemarks reads it, using point
 * for type 0 and points for tracks and polygons.
 */
package com.pellelio.mappadpro.utilities.imports;

import com.pellelio.mappadpro.geo.Waypoint;

import java.util.ArrayList;

public class KmlPlacemark {

	private String name = "";
	private String shortName = "";
	private String description = "";
	/**
	 * Stays -1 until a parser sets it; ImportUtils reads 0 as point, 1 as track and 2 as polygon.
	 */
	private int geometryType = -1;
	/**
	 * Both point fields start null and are filled only by their setters.
	 */
	private ArrayList<Waypoint> points = null;
	private Waypoint point = null;
	/**
	 * Used by ImportUtils as the category name and in its description, so this default applies
	 * when no document name is set.
	 */
	private String documentName = "KML Import";

	public int getGeometryType() {
		return geometryType;
	}

	public void setGeometryType(int geometryType) {
		this.geometryType = geometryType;
	}

	public ArrayList<Waypoint> getPoints() {
		return points;
	}

	public void setPoints(ArrayList<Waypoint> points) {
		this.points = points;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Waypoint getPoint() {
		return point;
	}

	public void setPoint(Waypoint point) {
		this.point = point;
	}

	public String getDocumentName() {
		return documentName;
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

}
