/*
 * Writes the waypoints of one category into a binary OV2 file. saveOV2 loads the waypoints for the
 * first shape id, filtered by the pref_filter_wp preference, and getWaypoints writes one
 * little-endian record per point. Any exception along the way ends in false.
 */
package com.pellelio.mappadpro.utilities.export;

import android.content.Context;

import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.geo.Waypoint;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class ToOV2 {


	public static boolean saveOV2(Context context,ExportBag exportbag, File exportDest){
		boolean result = false;
		ArrayList<Waypoint> geopoints;
		try {

			// Only the first id is exported; an empty id list throws here, and the method returns
			// false.
			geopoints = MapPadFunctions.getGeoWayPointsByCatId(context, exportbag.getExport_shape_ids().get(0), PreferencesUtils.getString(context, R.string.pref_filter_wp,""));

			result = getWaypoints(geopoints,exportDest);
		} catch (Exception e) {

		}
		
		
		return result;
	}
	
	
	
	
	/**
	 * Writes the waypoints to the given file as OV2 records
	 * @param geopoints
	 * @param filename
	 * @return true or false
	 */
	private static boolean getWaypoints(ArrayList<Waypoint> geopoints, File filename) {

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(filename);	
		
		for(int i=0;i<geopoints.size();i++){
			int recordLength = 0;
			out.write(2);
			
			String wp_name = geopoints.get(i).getName();
			
			recordLength = wp_name.toString().getBytes().length;

			// The 14 covers the type byte, the 4-byte length, two 4-byte coordinates and the
			// terminating zero, so a 5-byte name gives 19; name bytes use the platform default
			// charset.
			recordLength = recordLength + 14;
			
			out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(recordLength).array());
			
			int x_point = geopoints.get(i).getLongitudeE6();
			
			double lon_scaled = (double) x_point;
	
			
			// Converts micro-degrees to hundred-thousandths of a degree, e.g. 12345678 becomes
			// 1234567.8 and rounds to 1234568.
			lon_scaled = ((lon_scaled/1E6)* 100000);
			
			int x_destpoint = (int) Math.round(lon_scaled);
			
	
			
			out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(x_destpoint).array());
		
			int y_point = geopoints.get(i).getLatitudeE6();
			
			double lat_scaled = (double) y_point;
			
			lat_scaled = ((lat_scaled/1E6)* 100000);
			
			int y_destpoint = (int) Math.round(lat_scaled);
			
		
			out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(y_destpoint).array());
			
			
			out.write(wp_name.toString().getBytes());
			
			out.write(0); // terminating zero byte
		}
		
		
		
		
		out.close();
		
	}catch(Exception e){
		return false;
	}



  // True is reached only after every record is written and the stream is closed.
  return true;
	
}
	


static byte[] packN(int i) {
		
		// Big-endian, unlike the record fields; unpackN reads the first four bytes of the string's
		// default-charset encoding back as an int.
		return ByteBuffer.allocate(4).putInt(i).array();
	}
	
	static int unpackN(String bytes) {
		return ByteBuffer.wrap(bytes.getBytes()).getInt();
		
	}

	
}
