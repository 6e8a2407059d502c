/*
 * Converts an export's GeoJSON data to a shapefile with the Geojson2shp helper and returns the
 * file at the path that helper reports. The output is placed in the export directory, named either
 * by the plain file name or by the name with the export date appended. An exception, an empty
 * feature list or an empty or null result path all give null.
 */
package com.pellelio.appsutils.fileexport;

import android.content.Context;

import com.pellelio.appsutils.utilities.UtilsFunctions;
import com.pellelio.shapelibandroid.Geojson2shp;
import com.pellelio.shapelibandroid.geojson.GeoJsonParser;

import java.io.File;

public class ToSHPFile {
	/**
	 * Function create SHP file
	 * @param      exportObject		export object
	 * @param      context 			Android context
	 * @return     File 				SHP file
	 * */
	public static File getFile(ExportObject exportObject, Context context) {
		String shapeFilePath = "";
		
		try {
			
			String fileName = "";
			if (exportObject.isKeppLayerName() == true) {
				fileName = exportObject.getFileName();
			}
			else {
				String timeName = UtilsFunctions.dateFromMiliseconds(exportObject.getExportDate());
				// With keep-layer-name off, an underscore and the formatted export timestamp are
				// appended, so "roads" becomes "roads_" followed by that date text.
				fileName = exportObject.getFileName() + "_" + timeName;
			}
			
			// path destination
			File path = UtilsFunctions.createDirIfNotExists(exportObject.getExportDirectory());
			String outputFile = path.getPath() + "/" + fileName;
			
			// parse GeoJSON file
			GeoJsonParser geoJsonParser = new GeoJsonParser(exportObject.getExportData().getJSONObject());
			
			// export layer to shapefile
			if (geoJsonParser.getFeatures().size() > 0) {
				
				// The two branches never both run: a missing reference or SRID 0 uses the CRS
				// parsed from the GeoJSON, and SRID above 0 uses the export's reference; a
				// negative SRID matches neither, so the path stays empty and null is returned.
				if (exportObject.getSpatialReferenceInfo() == null || (exportObject.getSpatialReferenceInfo() != null &&
						 exportObject.getSpatialReferenceInfo().getSrid() == 0))  {
					shapeFilePath = Geojson2shp.exportGeoJsonLayer2Shp(geoJsonParser.getFeatures(), outputFile, 
							geoJsonParser.getCRS(), context);	
				}
				
				if (exportObject.getSpatialReferenceInfo() != null && exportObject.getSpatialReferenceInfo().getSrid() > 0) {
					shapeFilePath = Geojson2shp.exportGeoJsonLayer2Shp2(geoJsonParser.getFeatures(), outputFile, 
							exportObject.getSpatialReferenceInfo(), context);
				}
								
				// return file
				if (shapeFilePath != null && shapeFilePath.length() > 0) {
					return new File(shapeFilePath);
				}
				else {
					return null;
				}
				
			}

				
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
