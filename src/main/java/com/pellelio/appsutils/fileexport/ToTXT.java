/*
 * Builds semicolon-separated text from an export's GeoJSON features and writes it to a .txt file.
 * getCSVContent decides whether the export uses the point layout and which coordinate system
 * applies, takes the header from the first feature, and appends one row per feature. In the point
 * layout the header and the rows write name, optional Lat/Lon, optional UTM zone, projected x/y,
 * height, optional projected-system name, then date, accuracy, HDOP, antenna height and
 * description, followed by the remaining properties. Other geometry types write the name followed
 * by the properties that pass a shorter exclusion list. getFeatureCSVHeader and
 * getFeatureCSVContent must keep their column order and exclusion lists in step, or the values
 * shift under the wrong labels.
 */
package com.pellelio.appsutils.fileexport;

import android.content.Context;

import com.pellelio.appsutils.R;
import com.pellelio.appsutils.filetypes.geojson.Feature;
import com.pellelio.appsutils.filetypes.geojson.Point;
import com.pellelio.appsutils.utilities.UtilsFunctions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ToTXT {
	
	
	/**
	 * Function create CSV file
	 * @param	exportObject	export data
	 * @param	context			Android context
	 * @return	File			CSV file
	 * */
	public static File getFile(ExportObject exportObject, Context context) {
		// Called outside the try, so an exception while creating the directory reaches the caller
		// instead of producing null.
		File path = UtilsFunctions.createDirIfNotExists(context, exportObject.getExportDirectory());
		File textFile = null;
		
		try {
			
			// create TXT file
			textFile = UtilsFunctions.createFile(context, exportObject.getFileName(), "txt", path);
			// The whole text is built before the file is opened; with no features it is an empty
			// string, giving an empty file.
			String outputText = getCSVContent(exportObject, context);
			
		    FileOutputStream fos = new FileOutputStream(textFile);
			// getBytes() encodes with the platform default charset.
			fos.write(outputText.getBytes());
			fos.close();

			return textFile;		
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	/**
	 * Function get CSV content
	 * @param	exportObject		export data
	 * @param	context				Android context
	 * @return	String				CSV content
	 * */
	public static String getCSVContent(ExportObject exportObject, Context context) {
		StringBuilder content = new StringBuilder();
		// Stays empty when there are no features, so no header is written.
		String headerLine = "";
		
		// read features from layer
		List<Feature> features = exportObject.getExportData().getFeatures();
		
		// define geometry type POINT
		boolean isPoint = false;
		// Geometry type 0 switches on the point layout; every other value uses the attribute-only
		// layout.
		if (exportObject.getGeometryType() == 0) {
			isPoint = true;
		}
		
		// spatial reference system - determine if S-JTSK or WGS84
		int srid = 4326;
		// The SRID becomes 5514 only for point exports whose CRS "name" property contains the text
		// 5514; a missing name, a non-String name or any other name keeps 4326.
		if (exportObject.getGeometryType() == 0) {
			if (exportObject.getExportData().getCrs() != null) {

				try {
					String crsName = (String)exportObject.getExportData().getCrs().getProperties().get("name");
					if (crsName != null && crsName.contains("5514")) {
						srid = 5514;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		for (int i = 0; i < features.size(); i++) {
			Feature f = features.get(i);
			
			// The header is built from the first feature only, so its optional columns and its
			// extra property columns follow that feature's properties.
			if (i == 0) {
				headerLine = getFeatureCSVHeader(f, isPoint, srid, context);
			}
			// Each row is preceded by the platform line separator, so the output is header,
			// newline, row 1, newline, row 2, with no trailing newline.
			content.append(System.getProperty ("line.separator") + getFeatureCSVContent(f, isPoint, srid, context));
		}
		
		return headerLine + content.toString();
	}
	
	
	/**
	 * Function get features header
	 * @param	feature				GeoJSON feature
	 * @param	condition			flag - if point geometry type or not
	 * @param	srid 				SRID of S-JTSK or WGS84
	 * @param	context				Android context
	 * @return	String 				feature header
	 * */
	public static String getFeatureCSVHeader(Feature feature, boolean condition, int srid, Context context) {
		StringBuilder header = new StringBuilder();
		Map<String, Object> properties = feature.getProperties();
		
		// The first column is the name label, matching the name that getFeatureCSVContent writes
		// first in each row.
		header.append(context.getString(R.string.txt_name));
		
		// column labels
		String xLabel = "";
		String yLabel = "";
		
		if (condition == true) {
			
			// Lat and Lon columns exist only outside 5514, matching the rows, which write geometry
			// latitude and longitude under the same condition.
			if (srid != 5514) {
				xLabel = "Lat";
				yLabel = "Lon";
				header.append(";" + xLabel + ";" + yLabel);
			}
			
			try {
				// The UTM zone column is added only when this feature has a non-empty zone; a
				// non-String value throws, is logged and leaves the column out.
				String utmZone = (String)feature.getProperty(context.getString(R.string.property_utmZone));
				if (utmZone != null && utmZone.length() > 0) {
					header.append(";" + context.getString(R.string.property_utmZone));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			try {
				// x and y are the projected coordinates as text (Feature.getGeoJSONFeature); the
				// rows read the same text as numbers.
				String x = (String) feature.getProperty("x");
				String y = (String) feature.getProperty("y");
				
				if (x != null && y != null) {
					if (srid != 5514) {
						// For SRIDs other than 5514 the labels are northing then easting; for 5514
						// the order is reversed, matching the row, which writes easting then
						// northing there.
						if (x.length() > 0 && y.length() > 0) {
							xLabel = context.getString(R.string.txt_northing);
							yLabel = context.getString(R.string.txt_easting);
							
							header.append(";" + xLabel + ";" + yLabel);
						}
					}
					else {
						
						if (x.length() > 0 && y.length() > 0) {
							xLabel = context.getString(R.string.txt_easting);
							yLabel = context.getString(R.string.txt_northing);
							
							header.append(";" + xLabel + ";" + yLabel);
						}	
					}	
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			// The height column is always added here, while the row adds its height field only
			// when the altitude can be read and rounded.
			xLabel = context.getString(R.string.txt_ortho_height);
			header.append(";" + xLabel);
			
			// projected coordinate system
			String projectedCoordinates = "";
			try {
				projectedCoordinates = (String) feature.getProperty(context.getString(R.string.property_projectedCoordinates));
				if (projectedCoordinates != null && projectedCoordinates.length() > 0) {
					header.append(";" + context.getString(R.string.property_projectedCoordinates));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			// write header
			header.append(";" + context.getString(R.string.txt_date_time));
			// These fixed columns follow the same order as the fixed fields that
			// getFeatureCSVContent appends after the projected-system name.
			header.append(";" + context.getString(R.string.txt_accuracy));
			header.append(";" + context.getString(R.string.txt_hdop));
			header.append(";" + context.getString(R.string.txt_antenna_height));
			header.append(";" + context.getString(R.string.txt_description));
			
			
			// Properties left after the exclusions become extra columns in map iteration order;
			// the row code walks the same map with the same list, so for the same feature label
			// and value positions agree.
			Set<Entry<String, Object>> set = properties.entrySet();
			Iterator<Entry<String, Object>> i = set.iterator();
		    while(i.hasNext()) {
		    	Map.Entry me = i.next();
		    	if (((String)me.getKey()).equalsIgnoreCase("x") == false &&
		    		((String)me.getKey()).equalsIgnoreCase("y") == false &&
		    		((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_projectedCoordinates)) == false &&
		    		((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_csname)) == false &&
					((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_altitude)) == false &&
					((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_changed)) == false &&
					((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_pictureFolder)) == false &&
					((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_pictureName)) == false &&
					((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_picturePath)) == false &&
					((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_utmZone)) == false &&
					((String)me.getKey()).equalsIgnoreCase("HDOP") == false &&
					((String)me.getKey()).equalsIgnoreCase("VDOP") == false &&
			    	((String)me.getKey()).equalsIgnoreCase("PDOP") == false &&
			    	((String)me.getKey()).equalsIgnoreCase("HRMS") == false &&
			    	((String)me.getKey()).equalsIgnoreCase("VRMS") == false &&
			    	((String)me.getKey()).equalsIgnoreCase("TDOP") == false &&
			    	((String)me.getKey()).equalsIgnoreCase("GDOP") == false &&
			    	((String)me.getKey()).equalsIgnoreCase("SatUsed") == false &&
			    	((String)me.getKey()).equalsIgnoreCase("SatInView") == false &&
			    	((String)me.getKey()).equalsIgnoreCase("RTKStation") == false &&
			    	((String)me.getKey()).equalsIgnoreCase("RTKAge") == false &&
			    	((String)me.getKey()).equalsIgnoreCase("fixType") == false &&
			    	((String)me.getKey()).equalsIgnoreCase("averageNo") == false &&
			    	
			    	((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_accuracy)) == false &&
			    	((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_created)) == false &&
			    	((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_name)) == false &&
			    	((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_desc)) == false &&
			    	((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.txt_antenna_height)) == false)
		    	{
		    		// The raw key is used as the column label.
		    		header.append(";" + (String)me.getKey());
		    	}		    	
		    }	
		}
		else {
			// The attribute-only layout excludes fewer keys, so name, created, description and the
			// DOP and satellite keys become ordinary columns here.
			Set<Entry<String, Object>> set = properties.entrySet();
			Iterator<Entry<String, Object>> i = set.iterator();
		    while(i.hasNext()) {
		    	Map.Entry me = i.next();
		    	
		    	// This shorter list must match the one in the non-point branch of
		    	// getFeatureCSVContent.
		    	if (((String)me.getKey()).equalsIgnoreCase("x") == false &&
		    		((String)me.getKey()).equalsIgnoreCase("y") == false &&
		    		((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_projectedCoordinates)) == false &&
		    		((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_csname)) == false &&
					((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_altitude)) == false &&
					((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_changed)) == false &&
					((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_pictureFolder)) == false &&
					((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_pictureName)) == false &&
					((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_picturePath)) == false &&
					((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_utmZone)) == false &&
			    	((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_accuracy)) == false)
			    {
		    		header.append(";" + ((String)me.getKey()));
		    	}
		    }	
		}
		
		return header.toString();
	}
	
	
	/**
	 * Function get features content
	 * @param	feature				GeoJSON feature
	 * @param	condition			flag - if point geometry type or not
	 * @param	srid 				SRID of S-JTSK or WGS84
	 * @param	context				Android context
	 * @return	String 				feature content
	 * */
	public static String getFeatureCSVContent(Feature feature, boolean condition, int srid, Context context) {
		StringBuilder content = new StringBuilder();
		Map<String, Object> properties = feature.getProperties();
		
		// write name
		try {
			// A missing name is appended by StringBuilder as the text "null"; a non-String name
			// throws, and the catch appends nothing.
			content.append((String)feature.getProperty(context.getString(R.string.property_name)));	
		} catch (Exception e) {
			content.append("");
		}
		
		if (condition == true) {
			
			// The geometry cast is outside any try, so a non-Point geometry throws out of this
			// method and makes getFile return null.
			Point point = (Point)feature.getGeometry();
			if (srid != 5514) {
				
				// write latitude, longitude - WGS84
				content.append(";");
				// Latitude comes before longitude, matching the Lat;Lon header.
				content.append(Double.toString(point.getCoordinates().getLatitude()));
				content.append(";");
				content.append(Double.toString(point.getCoordinates().getLongitude()));
			}
			
			try {
				String utmZone = (String)feature.getProperty(context.getString(R.string.property_utmZone));
				if (utmZone != null && utmZone.length() > 0) {
					content.append(";" + utmZone);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			try {
				// Double.valueOf throws on null or non-numeric text, and the catch then skips the
				// whole x/y field, not even appending a separator.
				Double x = Double.valueOf((String) feature.getProperty("x"));
				Double y = Double.valueOf((String) feature.getProperty("y"));
				
				if (x != null && y != null) {
					if (srid != 5514) {
						// write X Y coordinates
						if (x != null && y != null) {
							content.append(";" + x + ";" + y);
						}	
					}
					else {
						// For 5514 both values are written as absolute values with y first, for
						// example x = -1045000.5 and y = -735000.2 give ";735000.2;1045000.5".
						double northing = x;
						double easting = y;
						if (x < 0) 
							northing *= -1;
						if (y < 0) 
							easting *= -1;
						
						// write X Y coordinates - S-JTSK, absolute values
						if (x != null && y != null) {
							content.append(";" + easting + ";" + northing);
						}
					}
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// write height - altitude
			try {
				
				// The altitude is rounded by roundDouble with 2 as its argument; if reading it
				// fails, nothing is appended, not even a separator.
				Double altitude = (Double) point.getCoordinates().getAltitude();
				content.append(";");
				content.append(UtilsFunctions.roundDouble(altitude, 2));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			// write projected coordinates system (like S-JTSK)
			String projectedCoordinates = "";
			try {
				// Written only when the property is a non-empty String; on a failed cast the empty
				// catch drops the field silently.
				projectedCoordinates = (String) feature.getProperty(context.getString(R.string.property_projectedCoordinates));
				if (projectedCoordinates != null && projectedCoordinates.length() > 0) {
					content.append(";" + projectedCoordinates);
				}	
			} catch (Exception e) {
			}
			
			// write date time
			try {
				// A missing date is appended as ";null", while a non-String value throws and
				// leaves an empty field.
				content.append(";" + (String) feature.getProperty(context.getString(R.string.property_created)));
			} catch (Exception e) {
				content.append(";");
			}
			
			// write accuracy
			try {
				// Unboxing makes a missing value or a non-Double value, such as an Integer, throw,
				// which leaves an empty field instead.
				double accuracy = (Double) feature.getProperty(context.getString(R.string.property_accuracy));
				content.append(";");
				content.append(accuracy);
			} catch (Exception e) {
				content.append(";");
			}
			
			
			// write HDOP
			try {
				// HDOP follows the same rule: only a Double is written, and anything else gives an
				// empty field.
				double hdop = (Double) feature.getProperty("HDOP");
				content.append(";" + hdop);
			} catch (Exception e) {
				content.append(";");
			}

			
			// write antenna hight
			try {
				// The antenna height is read under the same string resource that the header uses
				// as its label, and it must be a Double to be written.
				double antenaHeigh = (Double) feature.getProperty(context.getString(R.string.txt_antenna_height));
				content.append(";" + antenaHeigh);
			} catch (Exception e) {
				try {
					content.append(";");
				} catch (Exception e2) {
					content.append(";");
				}
			}
			
			// write description
			try {
				// A missing description is written as ";null".
				content.append(";" + (String) feature.getProperty(context.getString(R.string.property_desc)));
			} catch (Exception e) {
				content.append(";");
			}

			
			// write custom attribute
			Set<Entry<String, Object>> set = properties.entrySet();
			Iterator<Entry<String, Object>> i = set.iterator();
		    while(i.hasNext()) {
		    	Map.Entry me = i.next();
		    	
		    	if (((String)me.getKey()).equalsIgnoreCase("x") == false &&
		    		((String)me.getKey()).equalsIgnoreCase("y") == false &&
		    		((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_projectedCoordinates)) == false &&
		    		((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_csname)) == false &&
					((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_altitude)) == false &&
					((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_changed)) == false &&
					((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_pictureFolder)) == false &&
					((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_pictureName)) == false &&
					((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_picturePath)) == false &&
					((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_utmZone)) == false &&
					((String)me.getKey()).equalsIgnoreCase("HDOP") == false &&
					((String)me.getKey()).equalsIgnoreCase("VDOP") == false &&
			    	((String)me.getKey()).equalsIgnoreCase("PDOP") == false &&
			    	((String)me.getKey()).equalsIgnoreCase("HRMS") == false &&
			    	((String)me.getKey()).equalsIgnoreCase("VRMS") == false &&
			    	((String)me.getKey()).equalsIgnoreCase("TDOP") == false &&
			    	((String)me.getKey()).equalsIgnoreCase("GDOP") == false &&
			    	((String)me.getKey()).equalsIgnoreCase("SatUsed") == false &&
			    	((String)me.getKey()).equalsIgnoreCase("SatInView") == false &&
			    	((String)me.getKey()).equalsIgnoreCase("RTKStation") == false &&
			    	((String)me.getKey()).equalsIgnoreCase("RTKAge") == false &&
			    	((String)me.getKey()).equalsIgnoreCase("fixType") == false &&
			    	((String)me.getKey()).equalsIgnoreCase("averageNo") == false &&
			    	
			    	((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_accuracy)) == false &&
			    	((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_created)) == false &&
			    	((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_name)) == false &&
			    	((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_desc)) == false &&
			    	((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.txt_antenna_height)) == false)
		    	{
		    		content.append(";" + me.getValue());	
		    	}
		    }
		}
		else {
			Set<Entry<String, Object>> set = properties.entrySet();
			Iterator<Entry<String, Object>> i = set.iterator();
		    while(i.hasNext()) {
		    	Map.Entry me = i.next();
		    	
		    	if (((String)me.getKey()).equalsIgnoreCase("x") == false &&
		    		((String)me.getKey()).equalsIgnoreCase("y") == false &&
		    		((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_projectedCoordinates)) == false &&
		    		((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_csname)) == false &&
					((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_altitude)) == false &&
					((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_changed)) == false &&
					((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_pictureFolder)) == false &&
					((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_pictureName)) == false &&
					((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_picturePath)) == false &&
					((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_utmZone)) == false &&
			    	((String)me.getKey()).equalsIgnoreCase(context.getString(R.string.property_accuracy)) == false)
			    {

		    			// Only String, Integer, Double and Long values are converted, so 7 becomes
		    			// ";7", while null or a type such as Boolean leaves value empty.
		    			Object obj = me.getValue();
		    			String value = "";
		    			if (obj != null) {
			    			if (obj instanceof String) value = (String)me.getValue();
			    			if (obj instanceof Integer) value = Integer.toString( (Integer) obj);
			    			if (obj instanceof Double) value = Double.toString( (Double) obj);
			    			if (obj instanceof Long) value = Long.toString( (Long) obj);  
		    			}
		    			
		    			// An empty string and an unconverted value both produce a lone ";", which
		    			// keeps the column count the same as the header.
		    			if (value.length() > 0) content.append(";" + value);
		    			else {
		    				content.append(";");
		    			}
		    	}
		    }	
		}
		
		return content.toString();
	}
}
