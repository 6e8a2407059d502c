/*
 * Holds the settings for one export: output format, destination, file name, optional shape ids and
 * project, spatial reference and description. Each value is read and written through a plain
 * getter and setter with no checks.
 */
package com.pellelio.mappadpro.utilities.export;

import java.util.ArrayList;

public class ExportBag {
	
	/**
	 * Format codes for export_format run from 1 to 10 with no gaps, so none of them equals the -1
	 * that export_format holds until it is set.
	 */
	public static final int EXP_FORMAT_CSV=1, EXP_FORMAT_KML=2, EXP_FORMAT_GEOJSON=3, EXP_DXF=4, EXP_FORMAT_GPX=5, 
			EXP_FORMAT_ARCGEOJSON=6,EXP_OV2=7,EXP_FORMAT_CSV_NO_GEOMETRY=8, EXP_FORMAT_SHP=9, EXP_FORMAT_GML=10;
	/**
	 * Destination codes for exportType; SD card is 0 and is the value a new bag starts with.
	 */
	public static final int EXP_TYPE_SD_CARD=0, EXP_TYPE_SHARE=1, EXP_TYPE_DROPBOX=2;
	
	private String file_name = "";
	private int exportType=EXP_TYPE_SD_CARD;
	private String dropboxToken;
	/**
	 * Both stay -1 until a caller sets them, and no format code uses -1.
	 */
	private int export_format = -1;
	private int export_geometry_type = -1;
	/**
	 * Null until set; the setter stores the caller's own list and the getter returns that same
	 * list, so later changes to it show through the bag.
	 */
	private ArrayList<Integer> export_shape_ids = null;
	private String description = "";
	
	private int exportSR = 0;
	public String getDropboxToken() {
		return dropboxToken;
	}

	public void setDropboxToken(String dropboxToken) {
		this.dropboxToken = dropboxToken;
	}

	private boolean isProject = false;
	private int projectId = 0;
	private String projectName = "";
	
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

	
	public ArrayList<Integer> getExport_shape_ids() {
		return export_shape_ids;
	}


	public void setExport_shape_ids(ArrayList<Integer> export_shape_ids) {
		this.export_shape_ids = export_shape_ids;
	}


	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}


	public int getExportType() {
		return exportType;
	}


	public void setExportType(int exportType) {
		this.exportType = exportType;
	}


	public int getExportSR() {
		return exportSR;
	}


	public void setExportSR(int exportSR) {
		this.exportSR = exportSR;
	}


	public boolean isProject() {
		return isProject;
	}


	public void setProject(boolean isProject) {
		this.isProject = isProject;
	}


	public int getProjectId() {
		return projectId;
	}


	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}


	public String getProjectName() {
		return projectName;
	}


	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	
	
	
}
