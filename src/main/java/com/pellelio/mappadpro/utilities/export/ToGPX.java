/*
 * Builds GPX 1.1 documents as DOM trees and wraps them in a DOMSource for a caller to serialize.
 * createWaypoints turns the waypoints held in one ExportObject into a metadata name plus one wpt
 * element per point. getGPXTrack loads each requested shape through MapPadFunctions and copies its
 * name, description, geometry type and points into a fresh ExportObject. It then emits one trk per
 * shape, whose single trkseg comes from getTrkSeg. Both paths scale E6 integer coordinates to
 * decimal degrees and rewrite "yyyy-MM-dd HH:mm:ss" timestamps into "yyyy-MM-ddTHH:mm:ssZ" the
 * same way, and getAttributes adds a project point's JSON attributes to its description.
 */
package com.pellelio.mappadpro.utilities.export;

import android.content.Context;

import com.pellelio.mappadpro.geo.Track;
import com.pellelio.mappadpro.geo.Waypoint;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ToGPX {
	/**
	 * Returns a gpx root holding metadata/name set to the export file name, followed by one wpt
	 * per point in list order; an empty point list yields a document with only the metadata.
	 */
	public static DOMSource createWaypoints(ExportObject exportBag)
			throws ParserConfigurationException {

		DocumentBuilderFactory docFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		Document xmldoc = docBuilder.newDocument();
		// The root is created in the GPX 1.1 namespace, and every export carries the same fixed
		// version and creator attributes.
		Element gpxxml = xmldoc.createElementNS("http://www.topografix.com/GPX/1/1",
				"gpx");
		gpxxml.setAttribute("version", "1.1");
		gpxxml.setAttribute("creator","GPS TrackMaker");
		xmldoc.appendChild(gpxxml);

		// create header
		Element _metadata = xmldoc.createElement("metadata");
		gpxxml.appendChild(_metadata);

		Element _metaname = xmldoc.createElement("name");
		_metaname.setTextContent(exportBag.getFile_name());
		_metadata.appendChild(_metaname);



		ArrayList<Waypoint> geoPoints = exportBag.getGeoPoints();

		for (int i = 0; i < geoPoints.size(); i++) {
			Element _wpt = xmldoc.createElement("wpt");
			// Stored coordinates are integer micro-degrees, so dividing by 1E6 gives decimal
			// degrees, e.g. 45123456 becomes 45.123456, which Double.toString writes into the lat
			// attribute.
			double latitude = geoPoints.get(i).getLatitudeE6();
			latitude = (latitude / 1E6);
			_wpt.setAttribute("lat",
					Double.toString(latitude ));
			double longtitude = geoPoints.get(i).getLongitudeE6();
			longtitude = longtitude / 1E6;
			_wpt.setAttribute("lon",
					Double.toString(longtitude ));

			Element _ele = xmldoc.createElement("ele");
			// Altitude is an int, so ele always holds a whole number.
			_ele.setTextContent(Integer.toString(geoPoints.get(i)
					.getAltitude()));
			_wpt.appendChild(_ele);

			Element _name = xmldoc.createElement("name");
			_name.setTextContent(geoPoints.get(i).getName());
			_wpt.appendChild(_name);
			
			Element _descr = xmldoc.createElement("desc");
			// Only points with a positive project id get an "Attributes:" block; their attribute
			// string is first passed through MapPadFunctions.decodeParameter and then turned into
			// "name:value" lines by getAttributes.
			if(geoPoints.get(i).getProjectId()>0){
				_descr.setTextContent(geoPoints.get(i).getDescription()+"\n\nAttributes:\n"+getAttributes(MapPadFunctions.decodeParameter(geoPoints.get(i).getAttributes())));
			}else{
				_descr.setTextContent(geoPoints.get(i).getDescription());
			}
		
			_wpt.appendChild(_descr);

			
			String local_timestamp = geoPoints.get(i)
					.getTimeStamp();

			SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.UK);
			Date myDate = new Date();
			try {
				// If parsing fails, the exception is printed and myDate keeps the current time
				// from new Date(), so the point still gets a time element.
				myDate = srcFormat.parse(local_timestamp);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Formatting with the same pattern and default time zone as the parse leaves the clock
			// digits unchanged. "Z" is appended, then the text is split at the space and rejoined
			// with "T", so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-ddTHH:mm:ssZ".
			SimpleDateFormat dstFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.UK);
			
			String final_date_str = dstFormat.format(myDate)+"Z";
			String final_time[] =final_date_str.split("\\s+");
			local_timestamp = final_time[0]+"T"+final_time[1];
			
			Element _time = xmldoc.createElement("time");
			_time.setTextContent(local_timestamp);
			_wpt.appendChild(_time);
			
			gpxxml.appendChild(_wpt);
		}

		return (new DOMSource(xmldoc));


	}

/**
 * Parses the point's attribute JSON array and converts it to a String
 * @param attributes
 * @return String of formatted attributes
 */
	private static String getAttributes(String attributes) {
		  StringBuilder sb = new StringBuilder();
		
		 JSONArray jsonarray = null;
			// A string that is not a JSON array is printed as an error and yields an empty result;
			// otherwise each element adds one "name:value" line, read through
			// MapPadFunctions.parseStringItem in array order.
			try {
				jsonarray = new JSONArray(attributes);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(jsonarray!=null){	
				for (int i = 0; i < jsonarray.length(); i++) {
					
					JSONObject jsonobject = null;
					try {
						jsonobject = jsonarray.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String value = MapPadFunctions.parseStringItem("value",jsonobject);
					 sb.append(MapPadFunctions.parseStringItem("name",jsonobject)+":"+value+"\n");
				}
			}
			return sb.toString();
	}

	/**
	 * Unlike createWaypoints, this writes no metadata. Each id in getExport_shape_ids produces one
	 * trk in list order, and the bag's geometry type applies to every shape.
	 */
	public static DOMSource getGPXTrack(Context context, ExportBag exportBag)
			throws ParserConfigurationException {
		
		DocumentBuilderFactory docFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		Document xmldoc = docBuilder.newDocument();
		Element gpxxml = xmldoc.createElementNS("http://www.topografix.com/GPX/1/1",
				"gpx");
		gpxxml.setAttribute("version", "1.1");
		gpxxml.setAttribute("creator","GPS TrackMaker");
		xmldoc.appendChild(gpxxml);
		
		
		for (int i = 0; i < exportBag.getExport_shape_ids().size(); i++) {
			// ExportObject is only a per-shape holder here: the built description fills both
			// description fields, and only the element name, element description, geometry type
			// and points are read back below.
			ExportObject trackData = new ExportObject();

			// get id of track
			int id = exportBag.getExport_shape_ids().get(i);

			// getInfo of track
			Track track = MapPadFunctions.getTrack(context, id);

			String descripton = MapPadFunctions.buildTrackDescription(context,
					track);
			trackData.setElement_description(descripton);
			trackData.setElementName(track.getName());

			trackData.setExport_format(exportBag.getExport_format());

			trackData.setDescription(descripton);

			// get if its track or path
			trackData.setExport_geometry_type(exportBag
					.getExport_geometry_type());

			trackData.setGeoPoints(MapPadFunctions.getGeoPoints(context, id));
			
			
			Element _trk = xmldoc.createElement("trk");
			
			gpxxml.appendChild(_trk);
			
			Element _trkname = xmldoc.createElement("name");
			_trkname.setTextContent(trackData.getElementName());
			_trk.appendChild(_trkname);
			
			Element _trkdesc = xmldoc.createElement("desc");
			_trkdesc.setTextContent(trackData.getElement_description());
			_trk.appendChild(_trkdesc);
			
			Element _trknumber = xmldoc.createElement("number");
			// Every trk gets number "1", whatever its position in the list.
			_trknumber.setTextContent("1");
			_trk.appendChild(_trknumber);
			
			
			// The document is passed in so the segment's elements are created by the same document
			// they are appended to.
			Element _trkseg = getTrkSeg(trackData.getGeoPoints(),trackData.getExport_geometry_type(),xmldoc);
			
			_trk.appendChild(_trkseg);
			
			
		}
		
		
		
		
		return (new DOMSource(xmldoc));
	}




	/**
	 * Creates single track segment or single path GPX structure 
	 * @param geopoints
	 * @param geometry_type
	 * @param xmldoc 
	 */
	private static Element getTrkSeg(ArrayList<Waypoint> geopoints,
			int geometry_type, Document xmldoc) {
		
		// Each point becomes a trkpt whose lat/lon, ele and time are built exactly as in
		// createWaypoints, kept in list order.
		Element _trkseg = xmldoc.createElement("trkseg");
		
		for(int i=0;i<geopoints.size();i++){
			
			Element _trkpt = xmldoc.createElement("trkpt");
			double latitude = geopoints.get(i).getLatitudeE6();		
			latitude = (latitude / 1E6 );  
			_trkpt.setAttribute("lat", Double.toString(latitude));	
			
			
			double longtitude = geopoints.get(i).getLongitudeE6();
			longtitude = longtitude / 1E6; 
			_trkpt.setAttribute("lon", Double.toString(longtitude ));
			
			Element _ele = xmldoc.createElement("ele");
			_ele.setTextContent(Integer.toString(geopoints.get(i).getAltitude()));
			_trkpt.appendChild(_ele);
			
			
			Element _time = xmldoc.createElement("time");
			
			String local_timestamp = geopoints.get(i).getTimeStamp();

			SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.UK);
			Date myDate = new Date();
			try {
				myDate = srcFormat.parse(local_timestamp);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			SimpleDateFormat dstFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.UK);
			
			String final_date_str = dstFormat.format(myDate)+"Z";
			String final_time[] =final_date_str.split("\\s+");
			String final_datetime = final_time[0]+"T"+final_time[1];
			
			_time.setTextContent(final_datetime);
			_trkpt.appendChild(_time);
			_trkseg.appendChild(_trkpt);
			
					
		}
		
		
		 // The closing point is added when the list is not empty.
		 if(geometry_type == 2 && !geopoints.isEmpty()){
			 // For type 2 the first point is written again, with its own altitude and timestamp,
			 // so the segment ends where it began; points A,B,C yield A,B,C,A.
			 double latitude = geopoints.get(0).getLatitudeE6();		
				latitude = (latitude / 1E6);  
			 
			 double longtitude = geopoints.get(0).getLongitudeE6();		
			 	longtitude = (longtitude / 1E6);
				
				Element _trkpt = xmldoc.createElement("trkpt");
				_trkpt.setAttribute("lat", Double.toString(latitude));	
				_trkpt.setAttribute("lon", Double.toString(longtitude ));
				
				Element _ele = xmldoc.createElement("ele");
				_ele.setTextContent(Integer.toString(geopoints.get(0).getAltitude()));
				_trkpt.appendChild(_ele);
				
				Element _time = xmldoc.createElement("time");
				
				String local_timestamp = geopoints.get(0).getTimeStamp();

				SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.UK);
				Date myDate = new Date();
				try {
					myDate = srcFormat.parse(local_timestamp);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				SimpleDateFormat dstFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.UK);
				
				String final_date_str = dstFormat.format(myDate)+"Z";
				String final_time[] =final_date_str.split("\\s+");
				String final_datetime = final_time[0]+"T"+final_time[1];
				
				_time.setTextContent(final_datetime);
				_trkpt.appendChild(_time);
				_trkseg.appendChild(_trkpt);
		 }
		return _trkseg;
	}



}
