/*
 * Turns an export object's features into CSV text and writes it to a .csv file. getCSVContent
 * decides once whether this is a point export and, for points, whether the CRS name contains 5514.
 * It then takes the header from the first feature via getFeatureCSVHeader and appends one row per
 * feature via getFeatureCSVContent. The header and row builders run the same checks over the
 * property map in the same order, so a change to one must be mirrored in the other to keep the
 * columns aligned.
 */
package com.pellelio.appsutils.fileexport;

import android.content.Context;

import com.pellelio.appsutils.filetypes.geojson.Feature;
import com.pellelio.appsutils.filetypes.geojson.Point;
import com.pellelio.appsutils.utilities.UtilsFunctions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ToCSV {
	
	/**
	 * get csv file
	 */
	public static File getFile(ExportObject eo){ 
		//EO must contain List of features with actual geometry
		File directory = UtilsFunctions.createDirIfNotExists(eo.getExportDirectory());
		try {
			// Any exception, including one from building the content, is printed and the method
			// returns null.
			File file = UtilsFunctions.createFile(eo.getFileName(),"csv",directory);
			String content = ToCSV.getCSVContent(eo);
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
	 * get csv file
	 */
	public static File getFile(ExportObject eo, Context context){ 
		//EO must contain List of features with actual geometry
		File directory = UtilsFunctions.createDirIfNotExists(context,eo.getExportDirectory());
		try {
			// Same as the method above, except that the directory and the file are resolved
			// through the Android context.
			File file = UtilsFunctions.createFile(context,eo.getFileName(),"csv",directory);
			String content = ToCSV.getCSVContent(eo);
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
	 * get csv text format code (iterate through list of features) 
	 */
	public static String getCSVContent(ExportObject eo){
		
		String CSVHeader = "";
		List<Feature> features = eo.getExportData().getFeatures();
		StringBuilder CSVContent = new StringBuilder();
		// Geometry type 0 selects the point layout; every other type uses the plain property
		// layout.
		boolean pointNotPolygon = true;
		int CRSCode = 4326;
		if(eo.getGeometryType()==0){ // if is it point -> check CRS
			pointNotPolygon = true;
			if(eo.getExportData().getCrs()!=null){ // check if is it 5514			
				if(eo.getExportData().getCrs()!=null){
					try {
						// A non-String name throws a ClassCastException, which is printed, and the
						// code stays 4326.
						String CRSName = (String) eo.getExportData().getCrs().getProperties().get("name");
						if(CRSName!=null){
							if(CRSName.contains("5514")){
								CRSCode = 5514;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		else{
			pointNotPolygon = false;
		}
		// Because only the first feature sets the header, every feature needs the same property
		// keys in the same iteration order; an empty list returns an empty string.
		for(int i = 0; i < features.size();i++){ // iterate through features
			Feature feature = features.get(i);
			if(i==0){ // header only from the first feature
				CSVHeader = getFeatureCSVHeader(feature,pointNotPolygon, CRSCode);
			}
			// Each row is prefixed with the platform line separator, so two features give header,
			// separator, row1, separator, row2, with no trailing newline.
			CSVContent.append(System.getProperty("line.separator") + getFeatureCSVContent(feature,pointNotPolygon,CRSCode));
		}
		
		return CSVHeader+CSVContent.toString();
				
	}
	
	
	public static String getFeatureCSVHeader(Feature f, boolean pointNotPolygon, int CRSCode){
		StringBuilder CSVHeader = new StringBuilder();	
		Map properties = f.getProperties();
			

		CSVHeader.append("\"ObjectId\""); // always first column
	
		if(pointNotPolygon){
			
			// Under 5514 the Lat, Lon and Alt columns are dropped, and the row builder drops the
			// same three values.
			if(CRSCode!=5514){ // geographic coordinates only when CRS is not 5514
				CSVHeader.append(",\"Lat\",\"Lon\"");
				CSVHeader.append(",\"Alt\"");
			}
			// projection system
			try { // csName code
				String csName = (String)f.getProperty("csName");
				if(csName!=null&&csName.length()>0){
					CSVHeader.append(",\"CSName\"");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// utm zone
			try { // utm zone
				// A property that is missing, empty or not a String adds no column (a failed cast
				// is printed), and the row builder skips the value under the same condition.
				String utmZone = (String)f.getProperty("utmZone");
				if(utmZone!=null&&utmZone.length()>0){
					CSVHeader.append(",\"utmZone\"");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			//projected point (x,y)
			try { // projected X, Y
				// x and y are the projected coordinates as text (Feature.getGeoJSONFeature).
				String pX = (String) f.getProperty("x");
				String pY = (String) f.getProperty("y");
				// Both x and y must be present, but unlike the other optional columns an empty
				// string still adds them.
				if(pX!=null&&pY!=null){
					if(CRSCode!=5514){
						CSVHeader.append(",\"X\",\"Y\"");
					}
					else{ // 5514: Y before X
						CSVHeader.append(",\"Y\",\"X\"");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			//projected system
			try { // projected coordinates text
				String projectedSystem = (String)f.getProperty("projectedCoordinates");
				if(projectedSystem!=null&&projectedSystem.length()>0){
					CSVHeader.append(",\"projectedCoordinates\"");
				}
			} catch (Exception e){
				
			}

			// Every other key becomes a column, compared case-insensitively with the five handled
			// keys, so a key such as X or UTMZONE is skipped as well; keys are cast to String.
			for (Iterator it = properties.entrySet().iterator(); it.hasNext();) { // addition properties
				Map.Entry	 pairs = (Map.Entry) it.next();
				if(!((String)pairs.getKey()).equalsIgnoreCase("x")&& // exclude already added
						!((String)pairs.getKey()).equalsIgnoreCase("y")&&
						!((String)pairs.getKey()).equalsIgnoreCase("projectedCoordinates")&&
						!((String)pairs.getKey()).equalsIgnoreCase("csName")&&
						!((String)pairs.getKey()).equalsIgnoreCase("utmZone")
						
						){
				CSVHeader.append(","+"\""+(String)pairs.getKey()+"\"");
				}
			}
				
		}
		else{
			// Non-point layout: ObjectId, then every property key in map order.
			for (Iterator it = properties.entrySet().iterator(); it.hasNext();) {
				Map.Entry	 pairs = (Map.Entry) it.next();
				if(CSVHeader.toString().length()==0){
					CSVHeader.append("\""+(String)pairs.getKey()+"\"");
				}
				else{
				
					CSVHeader.append(",\""+(String)pairs.getKey()+"\"");
				}
				
			}
		}
		
    	
    	return CSVHeader.toString();		
	}
	
	/**
	 * feature must have all properties
	 */
	public static  String getFeatureCSVContent(Feature f, boolean pointNotPolygon, int CRSCode){
		
		StringBuilder CSVContent = new StringBuilder();		
		Map properties = f.getProperties();

		// The feature id fills the ObjectId column.
		CSVContent.append(f.getId());
		
		if(pointNotPolygon){ // point need only one coordinate pair	
			
			// A point export whose geometry is not a Point throws a ClassCastException here, and
			// nothing in this method catches it.
			Point p = (Point)f.getGeometry();
			
			if(CRSCode!=5514){ // geographic coordinates only when CRS is not 5514
				CSVContent.append(",");
				// Latitude comes before longitude to match the Lat,Lon header order.
				CSVContent.append(Double.toString(p.getCoordinates().getLatitude()));	
				CSVContent.append(",");
				CSVContent.append(Double.toString(p.getCoordinates().getLongitude()));
    			CSVContent.append(",");
				CSVContent.append(Double.toString(p.getCoordinates().getAltitude()));
			}
			// projection system
			try { // csName code
				String csName = (String)f.getProperty("csName");
				if(csName!=null&&csName.length()>0){
					CSVContent.append(",\""+csName+"\"");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// utm zone
			try { // utm zone
				String utmZone = (String)f.getProperty("utmZone");
				if(utmZone!=null&&utmZone.length()>0){
					CSVContent.append(",\""+utmZone+"\"");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			//projected point (x,y)
			try { // projected X, Y
				String pX = (String) f.getProperty("x");
				String pY = (String) f.getProperty("y");
				if(pX!=null&&pY!=null){
					if(CRSCode!=5514){
						// x and y go in unquoted while the other values are quoted; under 5514
						// they are swapped, e.g. x=-740000, y=-1040000 gives ,-1040000,-740000.
						CSVContent.append(","+pX+","+pY);
					}
					else{ // 5514: Y before X
						CSVContent.append(","+pY+","+pX);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			//projected system
			try { // projected coordinates text
				String projectedSystem = (String)f.getProperty("projectedCoordinates");
				if(projectedSystem!=null&&projectedSystem.length()>0){
					CSVContent.append(",\""+projectedSystem+"\"");
				}
			} catch (Exception e){
				
			}

			for (Iterator it = properties.entrySet().iterator(); it.hasNext();) { // addition properties
				Map.Entry	 pairs = (Map.Entry) it.next();
				if(!((String)pairs.getKey()).equalsIgnoreCase("x")&& // exclude already added
						!((String)pairs.getKey()).equalsIgnoreCase("y")&&
						!((String)pairs.getKey()).equalsIgnoreCase("projectedCoordinates")&&
						!((String)pairs.getKey()).equalsIgnoreCase("csName")&&
						!((String)pairs.getKey()).equalsIgnoreCase("utmZone")
						
						){
				// Values are joined by string concatenation inside double quotes, so a null value
				// is written as "null".
				CSVContent.append(","+"\""+pairs.getValue()+"\"");
				}
			}
				
		}
		else{ // polygon or line - all properties
			// Non-point rows: the id, then every property value in quotes, in the same map order
			// as the header.
			for (Iterator it = properties.entrySet().iterator(); it.hasNext();) {
				Map.Entry	 pairs = (Map.Entry) it.next();
				if(CSVContent.toString().length()==0){
					CSVContent.append("\""+pairs.getValue()+"\"");
				}
				else{
				
					CSVContent.append(",\""+pairs.getValue()+"\"");
				}
				
			}
		}
		
    			
    	return CSVContent.toString();		
	}
}
