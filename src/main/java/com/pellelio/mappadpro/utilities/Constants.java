package com.pellelio.mappadpro.utilities;

import com.pellelio.simplegeotools.Geoid.EGM96;

public class Constants {
	
	/**
	 * The type of Mapviewer to use 
	 */
	public static enum MapViewerType {GOOGLE, NONE};
	
	//Whether full picture paths are included
	public static final boolean includePicturesFullPath = false;
	
	//Spatial reference IDs
	public static final int SR_WGS84 = 0; 
	/**
	 * Spatial reference ids are stored values and must stay unique and unchanged.
	 */
	public static final int SR_WEB_MERCATOR = 1; 
	public static final int SR_BRITISH_NATIONAL_GRID = 2; 
	public static final int SR_WGS84_GEO = 3; 
	public static final int SR_WGS84_GEO_DMm = 4; 
	public static final int SR_NAD83 = 5; 
	public static final int SR_MGRS = 6;
	public static final int SR_SAD69_BRASIL = 7;
	public static final int SR_STEREO70_ROMANIA = 8;
	public static final int SR_POLAND_1992 = 9;
	public static final int SR_GREEK_GRID_1987 = 10;
	public static final int SR_UTM_INDIAN1975_THAILAND = 11;
	public static final int SR_SIRGAS_2000 = 12;
	

	//Mapviewer types
	public static final int GOOGLE_MAPVIEWER_ID = 0;
	public static final int OSM_MAPVIEWER_ID = 1;
	
	//The ID of the selected map views in google and osm Mapviewer
	public static final int GOOGLE_DEFAULT_MAP = 0;
	public static final int OSM_MAPNIK = 1;
		
	//Folder that stores information related to the application
	public static final String APP_DIRECTORY = "Mappad";

	public static final int MAPIT_DIALOG = 1;
	/**
	 * Five minutes: 5 * 60 * 1000 ms.
	 */
	public static final int MILISECONDS_5_MIN = 300000;
	
	// Service edit/add modes
	public static final int EDIT_SERVICE = 0; 
	public static final int ADD_SERVICE = 1; 
	
	//Z-index values
	public static final int Z_INDEX_BASEMAPS = 0;
	public static final int Z_INDEX_BASEMAPS1 = 1;
	public static final int Z_INDEX_BASEMAPS2 = 2;
	public static final int Z_INDEX_BASEMAPS3 = 3;
	public static final int Z_INDEX_OFFLINE_MAPS = 4;
	public static final int Z_INDEX_SERVICES = 5;
	public static final int Z_INDEX_WFS_LAYERS = 75;
	public static final int Z_INDEX_LAYERS_VISIBLE = 100;
	public static final int Z_INDEX_LAYERS_ACTIVE = 101;
	
	//In APP inventory
	public static String SKU_PRO = "mappadpro";
	public static final int SKU_PRO_ID = 0;

	//dropbox app key
	public static final String DROPBOX_APP_KEY = "YOUR_DROPBOX_APP_KEY";
	
	/*
	 * Statuses used for displaying the status of the GPS
	 */
	public static final int GPS_STATUS_SEARCHING = 0;
	public static final int GPS_STATUS_FIX = 1;
	public static final int GPS_STATUS_NONE = -1;
	

	//Account type
	public static final String ACCOUNT_TYPE = "com.google";
	
	//Confirmation values used for Dialogs
	public static int CONFIRM_YES = 1;
	public static int CONFIRM_NO = 0;
	
	//Geoid height calculation
	public static boolean GEOID_HEIGHT = false;
	/**
	 * Null until a geoid model is loaded; check before use.
	 */
	public static EGM96 egm96 = null;
	
	//Map Selectors
	public enum MapViewSelection
	{
		googleMap,
	    googleSat, 
	    googleHyb,
	    googleTerrain,
	    bingMap,
	    bingSat,
	    bingHybrid,
	    osmMapnik,
	    osmCycle	    
	}
}
