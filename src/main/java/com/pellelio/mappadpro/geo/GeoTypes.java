/*
 * Integer constants shared across the geo code: geometry codes whose values match the 0, 1, 2
 * cases Feature switches on, the EPSG codes 4326 for WGS84 and 3857 for Web Mercator, location
 * sources, base map types, accuracy units and layer service kinds.
 */
package com.pellelio.mappadpro.geo;

public class GeoTypes {
	
	public static final int POINT = 0;
	public static final int LINE = 1;
	public static final int POLYGON = 2;
	
	public static final int WGS84 = 4326;
	public static final int WEBMERCATOR = 3857;
	
	public static final int LOCATION_TYPE_CURSOR = 0;
	public static final int LOCATION_TYPE_GPS = 1;
	
	public static final int MAP_TYPE_GOOGLE = 0;
	public static final int MAP_TYPE_BING = 1;
	public static final int MAP_TYPE_OSM =2;
	public static final int MAP_TYPE_OSM_CYCLE =3;
	/**
	 * NONE is -1, outside the base map codes 0 to 3.
	 */
	public static final int NONE = -1;
	
	public static final int ACCURACY_M = 0;
	public static final int ACCURACY_CM = 1;
	
	//Data types
	public static final int BING_SERVICE = 99;
	/**
	 * Service codes run consecutively from BING_SERVICE at 99 up to 106, so they never collide
	 * with the map type values 0 to 3 or NONE.
	 */
	public static final int WMS_SERVICE = 100;
	public static final int ESRI_SERVICE =101;
	public static final int MAPBOX_SERVICE = 102;
	public static final int XYZ_SERVICE = 103;
	public static final int MBTILES = 104;
	public static final int WFS_SERVICE = 105;
	public static final int GEOIMAGE = 106;
}
