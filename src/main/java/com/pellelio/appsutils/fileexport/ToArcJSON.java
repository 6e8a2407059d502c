/*
 * Converts an export object's feature collection into ArcGIS JSON and writes it to a .json file.
 * getFile creates the directory and file. getArcJSONContent picks the spatial reference ids from
 * the collection's CRS name and builds one object per feature through getFeatureArcJSON. It wraps
 * them in a header from getFeatureArcJSONHeader, whose fields come from the first feature. The
 * geometry type code from the export object (0 point, 1 polyline, 2 polygon) is applied to every
 * feature.
 */
package com.pellelio.appsutils.fileexport;

import android.content.Context;

import com.pellelio.appsutils.filetypes.geojson.Crs;
import com.pellelio.appsutils.filetypes.geojson.Feature;
import com.pellelio.appsutils.filetypes.geojson.FeatureCollection;
import com.pellelio.appsutils.filetypes.geojson.LineString;
import com.pellelio.appsutils.filetypes.geojson.Point;
import com.pellelio.appsutils.filetypes.geojson.Polygon;
import com.pellelio.appsutils.utilities.UtilsFunctions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToArcJSON { // with crs WGS84 if have crs use 5514
	
	/**
	 * Returns null instead of throwing on any failure; the JSON is indented by 4 spaces and
	 * written as bytes in the platform default charset.
	 */
	public static File getFile(ExportObject eo){ 
		File directory = UtilsFunctions.createDirIfNotExists(eo.getExportDirectory());
		try {
			File file = UtilsFunctions.createFile(eo.getFileName(),"json",directory);
			String content = ToArcJSON.getArcJSONContent(eo).toString(4);
			FileOutputStream stream = new FileOutputStream(file);	    
			stream.write(content.getBytes());
			stream.close();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}   
	}
	
	/**
	 * Same as getFile(ExportObject), except that UtilsFunctions resolves the directory and the
	 * file through the Android context.
	 */
	public static File getFile(ExportObject eo, Context context){ 
		File directory = UtilsFunctions.createDirIfNotExists(context,eo.getExportDirectory());
		try {
			File file = UtilsFunctions.createFile(context,eo.getFileName(),"json",directory);
			String content = ToArcJSON.getArcJSONContent(eo).toString(4);
			FileOutputStream stream = new FileOutputStream(file);	    
			stream.write(content.getBytes());
			stream.close();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}   
	}
	
	
	/**
	 * generate arcgis json content
	 * @throws JSONException 
	 */
	public static JSONObject getArcJSONContent(ExportObject eo) throws JSONException{		
		
		// Defaults to WGS84 (4326) for both ids; only a CRS whose name property contains 5514
		// switches wkid to 5514 and latestWkid to 102067.
		int latestWkid = 4326;
		int wkid = 4326;
		FeatureCollection fc = eo.getExportData();
		
		if(fc.getCrs()!=null){
			try {
				// A missing name or a non-String value throws here; the exception is printed and
				// the 4326 defaults are kept.
				if((((String)fc.getCrs().getProperties().get("name"))).contains("5514")){
					latestWkid = 102067;
					wkid = 5514;
				}
				else{
					wkid = 4326;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		JSONArray features = new JSONArray();
		// Features keep their list order in the output array.
		for(int i = 0; i < eo.getExportData().getFeatures().size(); i++){
			JSONObject feature = ToArcJSON.getFeatureArcJSON(eo.getExportData().getFeatures().get(i),latestWkid, wkid, eo.getGeometryType());
			features.put(i,feature);
		}
		
		// The field list and types are read from the first feature only, so all features are
		// expected to share its property keys, and the collection must hold at least one feature.
		JSONObject header = ToArcJSON.getFeatureArcJSONHeader(eo.getExportData().getFeatures().get(0), eo.getGeometryType(),latestWkid, wkid);
		header.put("features", features);
		return header;
	}
	
	
	
	
	/**
	 * generate geometry and attribute arcgis json
	 * @throws JSONException 
	 */
	public static JSONObject getFeatureArcJSON(Feature f, int latestWkid, int alternativeWkid, int geometryType) throws JSONException{
		
		JSONObject feature = new JSONObject();
		JSONObject geometry = new JSONObject();
		
		JSONObject spatialReference = new JSONObject();
		// Each geometry's spatialReference holds only the value passed as alternativeWkid.
		spatialReference.put("wkid", alternativeWkid);
		geometry.put("spatialReference", spatialReference);
		
		
		// The cast in each case must match the feature's real geometry class or a
		// ClassCastException propagates; a code outside 0 to 2 leaves the geometry with only its
		// spatial reference.
		switch (geometryType) {
		case 0: // point
			Point point = ( Point)f.getGeometry();
			// ArcGIS x is longitude and y is latitude.
			double X = point.getCoordinates().getLongitude();
			double Y = point.getCoordinates().getLatitude();
			geometry.put("x", X);
			geometry.put("y", Y);
			
			
			break;
		case 1: // polyline
			// A LineString becomes a single path: paths holds one array of [lon, lat] pairs, e.g.
			// [[[14.4,50.1],[14.5,50.2]]].
			JSONArray pointsArc = new JSONArray();
			JSONArray pointsArcOuter1 = new JSONArray();
			LineString linestring = (LineString)f.getGeometry();
			for(int i = 0; i < linestring.getCoordinates().size(); i++){
				JSONArray pointArcPath = new JSONArray();
				pointArcPath.put(linestring.getCoordinates().get(i).getLongitude());
				pointArcPath.put(linestring.getCoordinates().get(i).getLatitude());
				pointsArc.put(pointArcPath);
			}
			pointsArcOuter1.put(pointsArc);
			geometry.put("paths", pointsArcOuter1);
			
			
			break;
		case 2: // polygon
		
			JSONArray pointsArc2 = new JSONArray();
			JSONArray pointsArcOuter = new JSONArray();
			Polygon polygon = (Polygon)f.getGeometry();
			    
			// Only the exterior ring is written, as the sole entry of rings, in the same [lon,
			// lat] pair form.
			for(int i = 0; i < polygon.getExteriorRing().size(); i++){
				JSONArray pointArcRing = new JSONArray();
				pointArcRing.put(polygon.getExteriorRing().get(i).getLongitude());
				pointArcRing.put(polygon.getExteriorRing().get(i).getLatitude());
				pointsArc2.put(pointArcRing);
			}
			pointsArcOuter.put(pointsArc2);
			geometry.put("rings", pointsArcOuter);
			
			
			break;

		default:
			break;
		}
		
		

		JSONObject attributes = new JSONObject();
		// Each property becomes an attribute with the same key and value.
		for (Map.Entry<String,Object> entry : f.getProperties().entrySet()){
			attributes.put(entry.getKey(), entry.getValue());
		}
		feature.put("geometry", geometry);	
		feature.put("attributes", attributes);


		return feature;
	}
	
	
	
	public static JSONObject getFeatureArcJSONHeader(Feature f, int geometryType, int wkid, int latestWkid) throws JSONException{
	
		
		JSONObject header = new JSONObject();
		header.put("displayFieldName", "name");
		// Fields Aliases ---------------------------
		JSONObject fieldAliases = new JSONObject();
		JSONArray fields = new JSONArray();
		for (Map.Entry<String,Object> entry : f.getProperties().entrySet()){
			JSONObject field = new JSONObject();
			field.put("name", entry.getKey());
			field.put("alias", entry.getKey());
			// A value that is not a String, Double or Integer (for example a Long or null) gives a
			// field with no type entry.
			if(entry.getValue() instanceof String){
				field.put("type","esriFieldTypeString");
			}
			if(entry.getValue() instanceof Double){
				field.put("type","esriFieldTypeDouble");
			}
			if(entry.getValue() instanceof Integer){
				field.put("type","esriFieldTypeInteger");
			}
			fields.put(field);
			fieldAliases.put(entry.getKey(), entry.getKey());
		}
		// ---------------------------------
		
		
		
		if(geometryType==0){
			// A code outside 0 to 2 leaves geometryType out of the header.
			header.put("geometryType", "esriGeometryPoint");
		}
		if(geometryType==1){
			header.put("geometryType", "esriGeometryPolyline");
		}
		if(geometryType==2){
			header.put("geometryType", "esriGeometryPolygon");
		}

		header.put("fieldAliases", fieldAliases);

		JSONObject spatialReference = new JSONObject();
		spatialReference.put("wkid", wkid);
		spatialReference.put("latestWkid", latestWkid);
		header.put("spatialReference", spatialReference);
		header.put("fields", fields);


		return header;
	}
}
