/*
 * Builds a KML 2.2 DOM tree for export and returns it as a DOMSource. setKMLHeader creates the kml
 * root and a Document element carrying the name, the description and the shared styles.
 * getKMLSource finds that Document by tag name and appends one Placemark per exported item. The
 * bag's geometry type picks the branch: 0 exports each id's waypoints through createPlacemark, 1
 * builds a LineString through createPath and 2 a Polygon through createPolygon, the last two
 * taking their coordinate text from getPoints. Coordinates are written lon,lat,alt as KML expects,
 * with E6 integers scaled to degrees.
 */
package com.pellelio.mappadpro.utilities.export;

import android.content.Context;

import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.geo.Track;
import com.pellelio.mappadpro.geo.Waypoint;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * Class managed creation of XML structure for KML format.
 */
public class ToKML {

	/**
	 * Ids are handled in list order. For a geometry type other than 0, 1 or 2, the track is still
	 * loaded but nothing is appended, so the result holds only the header.
	 */
	public static DOMSource getKMLSource(Context context, ExportBag exportBag)
			throws ParserConfigurationException {

		Element nodeList;
		
		Document xmldoc = setKMLHeader(exportBag);

		// Depends on setKMLHeader having created exactly one Document element; item(0) is that
		// element, and every Placemark goes under it.
		nodeList = (Element) xmldoc.getElementsByTagName("Document").item(0);

		for (int i = 0; i < exportBag.getExport_shape_ids().size(); i++) {
			ExportObject trackData = new ExportObject();

			// get id of track
			int id = exportBag.getExport_shape_ids().get(i);

			// A non-zero type treats the id as a track, whose name, built description and points
			// are copied into a fresh ExportObject.
			if (exportBag.getExport_geometry_type() != 0) {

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


				trackData.setGeoPoints(MapPadFunctions.getGeoPoints(context,id));

				if (exportBag.getExport_geometry_type() == 1) {
					nodeList.appendChild(createPath(trackData, xmldoc)); 
				}
				if (exportBag.getExport_geometry_type() == 2) {
					nodeList.appendChild(createPolygon(trackData, xmldoc));
				}

			} else {
				// Type 0 treats the id as a waypoint category filtered by the pref_filter_wp
				// preference, which defaults to an empty string; each returned waypoint becomes
				// its own Placemark.
				ArrayList<Waypoint> geo_points = MapPadFunctions
						.getGeoWayPointsByCatId(context, id, PreferencesUtils.getString(context, R.string.pref_filter_wp,""));
				for (int j = 0; j < geo_points.size(); j++) {
					nodeList.appendChild(createPlacemark(geo_points.get(j),xmldoc));

				}
			}

		}

		return (new DOMSource(xmldoc));
	}
	
	/**
	 * Produces a Placemark with a name, a description and a Point holding a single coordinate
	 * tuple; an attributes block is appended to the description only when the project id is
	 * positive.
	 */
	public static Element createPlacemark( Waypoint geopoint, Document xmldoc) {
		
		
		Element plm = xmldoc.createElement("Placemark");
		
		Element _plm = xmldoc.createElement("name");
		_plm.setTextContent(geopoint.getName());
		plm.appendChild(_plm);
		
		
		_plm = xmldoc.createElement("description");
		
		if(geopoint.getProjectId()>0){
			_plm.setTextContent(geopoint.getDescription()+"\n\nAttributes:\n"+getAttributes(MapPadFunctions.decodeParameter(geopoint.getAttributes())));
		}else{
			_plm.setTextContent(geopoint.getDescription());
		}
		plm.appendChild(_plm);
		
		
		_plm = xmldoc.createElement("Point");
		plm.appendChild(_plm);
		
		
		Element _coord = xmldoc.createElement("coordinates");
		
		double longtitude = geopoint.getLongitudeE6();		//hack to make double
		longtitude = (longtitude / 1E6);
		
		
		double latitude = geopoint.getLatitudeE6();		//hack to make double
		latitude = (latitude / 1E6);
		
		// Longitude comes first, e.g. lon 12345678, lat 45123456 and altitude 100 give
		// "12.345678,45.123456,100", with no trailing space.
		StringBuilder points = new StringBuilder();
	   
	        points.append(Double.toString(longtitude)); 
	        points.append(",");
	        points.append(Double.toString(latitude));
	        points.append(",");
	        points.append(Integer.toString(geopoint.getAltitude()));
	        
		
		_coord.setTextContent(points.toString());	
		
		_plm.appendChild(_coord);
	
	
	return plm;
	}
	
/**
 * Parses the point's attribute JSON array and converts it to a String
 * @param attributes
 * @return String of formatted attributes
 */
	private static String getAttributes(String attributes) {
		  StringBuilder sb = new StringBuilder();
		
		 // A string that does not parse as a JSON array is printed as an error and yields an empty
		 // result; otherwise each element adds a "name:value" line.
		 JSONArray jsonarray = null;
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
	 * Its styleUrl points at the "m_red" StyleMap defined in setKMLHeader, so renaming either side
	 * breaks the styling of paths.
	 */
	public static Element createPath(ExportObject trackData, Document xmldoc) {
		
		Element plm = xmldoc.createElement("Placemark");
		
		Element _plm = xmldoc.createElement("styleUrl");
		_plm.setTextContent("#m_red");
		plm.appendChild(_plm);
		
		_plm = xmldoc.createElement("name");
		_plm.setTextContent(trackData.getElementName());
		plm.appendChild(_plm);
		
		_plm = xmldoc.createElement("description");
		_plm.setTextContent(trackData.getElement_description());
		plm.appendChild(_plm);
		
		_plm = xmldoc.createElement("LineString");
		plm.appendChild(_plm);
		
		Element _ex = xmldoc.createElement("extrude");
		_ex.setTextContent("1");
		
		_ex = xmldoc.createElement("tessellate");
		_ex.setTextContent("1");
		_plm.appendChild(_ex);
		
		_ex = xmldoc.createElement("altitudeMode");
		_ex.setTextContent("1");
		_plm.appendChild(_ex);
		
		Element _coord = xmldoc.createElement("coordinates");
		
		
		// getKMLSource calls this only for type 1, so getPoints adds no closing point.
		_coord.setTextContent(getPoints(trackData.getGeoPoints(),trackData.getExport_geometry_type()));
		
		_plm.appendChild(_coord);
	
	
	return plm;
	}
	
	/**
	 * The polygon has no styleUrl and is nested as Polygon > outerBoundaryIs > LinearRing >
	 * coordinates.
	 */
	public static Element createPolygon(ExportObject trackData, Document xmldoc) {
		
		Element plm = xmldoc.createElement("Placemark");
		
		Element _plm = xmldoc.createElement("name");
		_plm.setTextContent(trackData.getElementName());
		plm.appendChild(_plm);
		
		_plm = xmldoc.createElement("description");
		_plm.setTextContent(trackData.getElement_description());
		plm.appendChild(_plm);
		
		_plm = xmldoc.createElement("Polygon");
		plm.appendChild(_plm);
		
		Element _ex = xmldoc.createElement("extrude");
		_ex.setTextContent("1");
		
		_ex = xmldoc.createElement("tessellate");
		_ex.setTextContent("1");
		_plm.appendChild(_ex);
		
		_ex = xmldoc.createElement("altitudeMode");
		_ex.setTextContent("1");
		_plm.appendChild(_ex);
		
		_ex = xmldoc.createElement("outerBoundaryIs");
		_plm.appendChild(_ex);
		
		// Pointing _plm at the boundary element makes the LinearRing nest inside outerBoundaryIs
		// rather than directly under Polygon.
		_plm = _ex;
		
		_ex = xmldoc.createElement("LinearRing");
		_plm.appendChild(_ex);
		
		Element _coord = xmldoc.createElement("coordinates");
		
		// This path is reached with type 2, so getPoints repeats the first point and the ring
		// closes.
		_coord.setTextContent(getPoints(trackData.getGeoPoints(),trackData.getExport_geometry_type()));
		
		_ex.appendChild(_coord);
	

	return plm;
	}



	/**
	 * Creates the kml root in the KML 2.2 namespace and its single Document child. It then defines
	 * the styles "red" and "white" and a StyleMap "m_red" that maps normal to #red and highlight
	 * to #white.
	 */
	private static Document setKMLHeader(ExportBag exportBag) throws ParserConfigurationException {
		
		DocumentBuilderFactory xmlfactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder  builder = xmlfactory.newDocumentBuilder();
		Document mydoc = builder.newDocument();

		
		Element root = mydoc.createElementNS("http://www.opengis.net/kml/2.2", "kml");
		mydoc.appendChild(root);
		
		Element _document = mydoc.createElement("Document");
		root.appendChild(_document);
		
		Element _name = mydoc.createElement("name");
		_name.setTextContent(exportBag.getFile_name());
		_document.appendChild(_name);
		
		Element _descr = mydoc.createElement("description");
		_descr.setTextContent(exportBag.getDescription());
		_document.appendChild(_descr);
		
		Element _style = mydoc.createElement("Style");
		 _style.setAttribute("id", "red");
		 _document.appendChild(_style);
		 
		 Element _linestyle =mydoc.createElement("LineStyle");
		 _style.appendChild(_linestyle);
		 
		 Element _width = mydoc.createElement("width");
		 // Line width is 2 for paths and 8 for polygons; for any other type, including waypoint
		 // export, the width element stays empty.
		 if(exportBag.getExport_geometry_type() ==1)
		 _width.setTextContent("2");
		 if(exportBag.getExport_geometry_type() ==2)
			 _width.setTextContent("8");
		 _linestyle.appendChild(_width);
		 
		 Element _color = mydoc.createElement("color");
		 // KML colours are hex in alpha, blue, green, red order, so ff0000ff is opaque red, and
		 // the 59 alpha prefix on the PolyStyle fills makes them partly transparent.
		 _color.setTextContent("ff0000ff");
		 _linestyle.appendChild(_color);
		 
		 _linestyle =mydoc.createElement("PolyStyle");
		 _style.appendChild(_linestyle);
		
		 _color = mydoc.createElement("color");
		 _color.setTextContent("590000ff");
		 _linestyle.appendChild(_color);
		
		 
		 _style = mydoc.createElement("Style");
		 _style.setAttribute("id", "white");
		 _document.appendChild(_style);
		 
		 _linestyle =mydoc.createElement("LineStyle");
		 _style.appendChild(_linestyle);
		 
		 _width = mydoc.createElement("width");
		 if(exportBag.getExport_geometry_type() ==1)
		 _width.setTextContent("2");
		 
		 if(exportBag.getExport_geometry_type() ==2)
			 _width.setTextContent("8");
		 _linestyle.appendChild(_width);
		 
		 _color = mydoc.createElement("color");
		 _color.setTextContent("ffffffff");
		 _linestyle.appendChild(_color);
		 
		 _linestyle =mydoc.createElement("PolyStyle");
		 _style.appendChild(_linestyle);
		
		 _color = mydoc.createElement("color");
		 _color.setTextContent("59ffffff");
		 _linestyle.appendChild(_color);
		 
		 _style = mydoc.createElement("StyleMap");
		 _style.setAttribute("id", "m_red");
		 _document.appendChild(_style);
		
		 
		 // _color and _name are reused for the Pair elements and their children; each Pair couples
		 // a key with a styleUrl.
		 _color =mydoc.createElement("Pair");
		 _style.appendChild(_color);
		 
		 _name = mydoc.createElement("key");
		 _name.setTextContent("normal");
		 _color.appendChild(_name);
		 
		 _name = mydoc.createElement("styleUrl");
		 _name.setTextContent("#red");
		 _color.appendChild(_name);
		 
		 _color =mydoc.createElement("Pair");
		 _style.appendChild(_color);
		 
		 _name = mydoc.createElement("key");
		 _name.setTextContent("highlight");
		 _color.appendChild(_name);
		 
		 _name = mydoc.createElement("styleUrl");
		 _name.setTextContent("#white");
		 _color.appendChild(_name);
		 
		 
	return mydoc; 
	}
	
	/**
	 * Joins points as space-separated "lon,lat,alt" tuples; type 2 repeats the first point so the
	 * ring closes when the list is not empty.
	 */
	private static String getPoints(ArrayList<Waypoint> georoutepoints,
			int export_geometry_type) {
		// Every tuple, including the last, ends with a space. For example, lon 10000000, lat
		// 20000000, alt 5 followed by 11000000, 21000000, 6 gives "10.0,20.0,5 11.0,21.0,6 ", and
		// type 2 then appends "10.0,20.0,5 " again.
		StringBuilder points = new StringBuilder();
	
		for (int i = 0; i < georoutepoints.size(); i++) {
			
			 double longtitude = georoutepoints.get(i).getLongitudeE6();		//hack to make double
				longtitude = (longtitude / 1E6);
				
				double latitude = georoutepoints.get(i).getLatitudeE6();		//hack to make double
				latitude = (latitude / 1E6);
			        points.append(Double.toString(longtitude)); 
			        points.append(",");
			        points.append(Double.toString(latitude));
			        points.append(",");
			        points.append(Integer.toString(georoutepoints.get(i).getAltitude()));
			        points.append(" ");
			       
		}
		      if(export_geometry_type == 2 && !georoutepoints.isEmpty()){
		    	  double longtitude = georoutepoints.get(0).getLongitudeE6();		//hack to make double
					longtitude = (longtitude / 1E6);
					
					double latitude = georoutepoints.get(0).getLatitudeE6();		//hack to make double
					latitude = (latitude / 1E6);
		    	  points.append(Double.toString(longtitude)+"," + Double.toString(latitude) + "," + Integer.toString(georoutepoints.get(0).getAltitude())).append(" ");
		      }
		
	return points.toString();
	}

}
