package com.pellelio.mappadpro.utilities.imports;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;

import com.pellelio.mappad.MapPadActivity;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.fragments.ImageSupportDialogFragment;
import com.pellelio.mappadpro.geo.Waypoint;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/** This is a KML file parser */
public class ImportKML extends AsyncTask<Void, Integer, Boolean>{
	
	/**
	 * KML tag names are matched case-sensitively and without namespaces, so prefixed elements are
	 * not found.
	 */
	private static final String TAG_PLACEMARK = "Placemark";  // placemark tag
	private static final String TAG_NAME = "name"; // placemark name			
	private static final String TAG_POINT = "Point";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_LINEARRING = "LinearRing";
	private static final String TAG_LINESTRING = "LineString";
	private static final String TAG_POLYGON = "Polygon";
	private static final String TAG_OUTER_BOUNDARY_IS = "outerBoundaryIs";
	private static final String TAG_COORDINATES = "coordinates";

	private ProgressDialog dialog;
	private Context context;
	private File kml;
	private int kmlNumberOfPlacemarks = 0;
	private ArrayList<KmlPlacemark> points_array = new ArrayList<KmlPlacemark>();
	private ArrayList<KmlPlacemark> lines_array = new ArrayList<KmlPlacemark>();
	private ArrayList<KmlPlacemark> polygons_array = new ArrayList<KmlPlacemark>();
	/**
	 * This becomes false only in the catch blocks of checkTrackGeometryTypes, and then nothing at
	 * all is saved.
	 */
	private boolean isImportFine = true;
	private FragmentManager fm;
	
	ImportKML(Context context, File kml, FragmentManager fm){
		this.context = context;
		this.kml = kml;
		this.fm = fm;		
	}
	
	DialogInterface.OnCancelListener ocl = new DialogInterface.OnCancelListener(){
		@Override
		public void onCancel(DialogInterface dialog) {
			ImportKML.this.cancel(true);
		}											
	};
	
	/** Check the KML geometry type methods and execute the appropriate method */	
	public void checkTrackGeometryTypes() {
    	try{
    		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    		// The import still runs when the parser does not support disabling external entities.
    		try {
    			// do not resolve external entities
    			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		} catch (ParserConfigurationException e) {
    			// feature not supported by this parser
    		}
    		DocumentBuilder db = dbf.newDocumentBuilder();
    		Document doc = db.parse(kml);
    		NodeList nl;    		
    		// Placemarks at any depth are found, including those inside Folder and Document
    		// elements.
    		nl = doc.getElementsByTagName(TAG_PLACEMARK);
    		kmlNumberOfPlacemarks = nl.getLength();

    		for (int i = 0; i < kmlNumberOfPlacemarks; i++) {
    			Element placemark = (Element) nl.item(i);
    			Node tmp = nl.item(i);   // in order to verify that this is an element
    			if(tmp.getNodeType() == Node.ELEMENT_NODE){
					createPlacemarks(placemark);
				}
    		}
    		
    		// Each geometry list is saved on its own, in the order points, lines, polygons.
    		if(isImportFine){
    			// after all extract operations are finished
    			// save the results
    			if(points_array.size() > 0){
    				ImportUtils.saveKmlPlacemarks(context, points_array);    			
    			}
    			if(lines_array.size() > 0){
    				ImportUtils.saveKmlPlacemarks(context, lines_array);    			
    			}
    			if(polygons_array.size() > 0){
    				ImportUtils.saveKmlPlacemarks(context, polygons_array);    			
    			}
    		}
    	}
    	catch (SAXParseException err){
    		isImportFine = false;
    		Log.e("Parsing error", "line " + err.getLineNumber () + ", uri " + err.getSystemId ());
    		System.out.println(" " + err.getMessage ());
    	}catch (SAXException e)
    	{
    		isImportFine = false;
    		Log.e("SAX Exception", e.getMessage());
    	}catch (Throwable t){
    		isImportFine = false;
    		t.printStackTrace ();
    	}
    }
	
	/**
	 * Create a new KmlPlacemark from a KML Document Element 
	 * @param placemark - the element that is passed to be parsed
	 */
    private void createPlacemarks(Element placemark){
    	KmlPlacemark pm = new KmlPlacemark();
		// Parsing the xml file
		String name = "Feature from KML";
    	String descr = "Feature from KML";
		// The name search covers all descendants, so a placemark without its own name can take the
		// first name found deeper inside it.
		NodeList pm_name = placemark.getElementsByTagName(TAG_NAME);
		NodeList pm_description = placemark.getElementsByTagName(TAG_DESCRIPTION);

		if(pm_name != null && pm_name.getLength() > 0){
			Element elm_name = (Element) pm_name.item(0);
			name = ImportUtils.getCharacterDataFromElement(elm_name);
		}
		if(pm_description != null && pm_description.getLength() > 0){
			Element elm_name = (Element) pm_description.item(0);
			descr = ImportUtils.getCharacterDataFromElement(elm_name)+" - "+context.getResources().getString(R.string.txt_import_cat)+" from "+kml.getName();
		}
		
   	 	pm.setShortName(name);
   	 	pm.setName(name + " - " + context.getResources().getString(R.string.txt_import_cat)+" from "+kml.getName());
   	 	pm.setDescription(Html.fromHtml(descr).toString());
   	 	pm.setDocumentName(kml.getName());

   	 	// get the placemark point tags
		NodeList point_list = placemark.getElementsByTagName(TAG_POINT);
        		// get the placemark linestring tags
		NodeList linestring_list = placemark.getElementsByTagName(TAG_LINESTRING);
		// get the placemark polygon tags
		NodeList polygon_list = placemark.getElementsByTagName(TAG_POLYGON);
		// These are separate checks, so a placemark holding, for example, both a Point and a
		// LineString is added to both lists as the same object. Only the first of each geometry is
		// used.
		if(point_list.getLength() > 0)
			addPoint((Element) point_list.item(0), pm);
		if(linestring_list.getLength() > 0)
			addLine((Element) linestring_list.item(0), pm);
		if(polygon_list.getLength() > 0)
			addPolygon((Element) polygon_list.item(0), pm);
	}
    
    /**
     * Build a WAYPOINT from a XML Document Element and add it to the points list
     * @param p - the element from where to get XML GEO tags
     */
    private void addPoint(Element p, KmlPlacemark pm){
    	pm.setGeometryType(0);
    	Element coordinates = (Element) p.getElementsByTagName(TAG_COORDINATES).item(0);
    	// This reads only the first child text node. Whitespace inside the coordinates text is not
    	// trimmed, so text such as " 1,2,3" with surrounding whitespace can fail to parse.
    	Node coord = coordinates.getChildNodes().item(0);
    	String value = coord.getNodeValue();
    	String[] positions = value.split(",");
    	Waypoint wpt;
    	// KML puts longitude first: "10.5,45.2,300" becomes lat 45.2, lon 10.5, ele 300. With only
    	// two values the elevation is 0.
    	if(positions.length == 3){
    		wpt = new Waypoint(Double.parseDouble(positions[1]), Double.parseDouble(positions[0]), Double.parseDouble(positions[2]));
    	}
    	else{
    		wpt = new Waypoint(Double.parseDouble(positions[1]), Double.parseDouble(positions[0]), 0);
    	}
		wpt.setIsImported(1);
		
		// KML points carry no time here, so the import time is used.
		final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date());
    	wpt.setTimeStamp(time);
		wpt.setName(pm.getShortName());
		wpt.setDescription(pm.getDescription());		
		pm.setPoint(wpt);
		
		// adding the points to the array list
		points_array.add(pm);
		
    }
   
    /**
     * Build a LINESTRING from a XML Document Element and add it to the lines list
     * @param l - the element from where to get XML GEO tags
     */
    private void addLine(Element l, KmlPlacemark pm){
    	pm.setGeometryType(1);
    	pm.setPoints(getLinePoints(l));
    	lines_array.add(pm);
    }

    /**
     * Build a POLYGON from a XML Document Element and add it to the polygons list
     * @param l - the element from where to get XML GEO tags
     */
    private void addPolygon(Element l, KmlPlacemark pm){
    	pm.setGeometryType(2);
    	pm.setPoints(getPolyPoints(l));
    	polygons_array.add(pm);
    	
    }
    
    /**
     * Get an ArrayList of Waypoint found in the outer boundary of a POLYGON 
     * @param place - the POLYGON xml element from where to retrieve LAT LON points
     * @return list - an Arraylist of Waypoint objects
     */
    private ArrayList<Waypoint> getPolyPoints(Element place){
    	ArrayList<Waypoint> list = new ArrayList<Waypoint>();    	
    	// Only the first outer boundary is used; inner boundaries (holes) are ignored. A polygon
    	// without one throws, and that fails the whole import.
    	Element outerBoundary = (Element) place.getElementsByTagName(TAG_OUTER_BOUNDARY_IS).item(0);
    	Element linearRing = (Element) outerBoundary.getElementsByTagName(TAG_LINEARRING).item(0);
    	Element coordinates = (Element) linearRing.getElementsByTagName(TAG_COORDINATES).item(0);
		Node pp = coordinates.getChildNodes().item(0);  // assuming one text node

		String value = pp.getNodeValue();
		
		String[] split_value = null;		
	    // The text is split on single whitespace characters, so runs of whitespace give empty
	    // tokens. Those tokens split into fewer than two parts and are skipped by the length
	    // check.
	    split_value = value.split("\\s");

	    Waypoint wpt;
		for(int i = 0; i < split_value.length; i++){				
		
			String[] positions = split_value[i].split(",");
			// A token with only one part is dropped instead of raising an error.
			if(positions.length > 1){
				// get the altitude value
				if(positions.length == 3){
					wpt = new Waypoint(Double.parseDouble(positions[1]), Double.parseDouble(positions[0]), Double.parseDouble(positions[2]));
				}
				else{
					wpt = new Waypoint(Double.parseDouble(positions[1]), Double.parseDouble(positions[0]), 0);
				}
				wpt.setIsImported(1);
				// Every vertex is stamped with the current time, and the timestamp is built again
				// for each point.
				final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date());	
		    	wpt.setTimeStamp(time);
				list.add(wpt);
			}
		}
		
    	return list;
    }
    
 
    
    /**
     * Get an ArrayList of Waypoint found in a LINESTRING 
     * @param l - the LINESTRING xml element from where to retrieve LAT LON points
     * @return list - an Arraylist of Waypoint objects
     */
    private ArrayList<Waypoint> getLinePoints(Element l){
    	ArrayList<Waypoint> list = new ArrayList<Waypoint>();
		// This uses the first coordinates element under the LineString, and reads only its first
		// text child.
		Node pp = ((Element) l.getElementsByTagName(TAG_COORDINATES).item(0)).getChildNodes().item(0);
		String value = pp.getNodeValue();
		
		String[] split_value = null;		
        split_value = value.split("\\s");

        Waypoint wpt;
		for(int i = 0; i < split_value.length; i++){				
		
			String[] positions = split_value[i].split(",");
			if(positions.length > 1){
				// get the altitude value
				if(positions.length == 3){
					wpt = new Waypoint(Double.parseDouble(positions[1]), Double.parseDouble(positions[0]), Double.parseDouble(positions[2]));
				}
				else{
					wpt = new Waypoint(Double.parseDouble(positions[1]), Double.parseDouble(positions[0]), 0);
				}
				wpt.setIsImported(1);
				final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date());	
		    	wpt.setTimeStamp(time);
				list.add(wpt);
			}
		}
		
    	return list;
    }
    
    @Override
	protected void onPreExecute(){
    	try {
			dialog = new ProgressDialog(context);					
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setIndeterminate(false);
			dialog.setMessage(context.getResources().getString(R.string.txt_import_msg));
			dialog.setTitle(context.getResources().getString(R.string.txt_importing).replace("{0}", kml.getName()));
			dialog.setCancelable(true);
			dialog.setOnCancelListener(ocl);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	@Override
	protected Boolean doInBackground(Void... params) {
		// execute this action in the background
		try{
			checkTrackGeometryTypes();
		} catch (Exception e){
			// Errors are already caught inside checkTrackGeometryTypes, so the Boolean returned
			// here does not reflect parse failures.
			e.getStackTrace();
			return false;
		}
		return true;
		
	}
	
	@Override
	protected void onPostExecute(Boolean result){
		
		if(isImportFine){
			dialog.dismiss();
			
			// parsing was ok
			// show a dialog that displays the number of features saved
			String msg = context.getResources().getString(R.string.txt_impor_info_message);
			if(points_array.size() > 0)
				msg += Integer.toString(points_array.size())+" "+context.getResources().getString(R.string.txt_manage_waypoints)+"\n";
			if(lines_array.size() > 0)
				msg += Integer.toString(lines_array.size())+" "+context.getResources().getString(R.string.txt_linear_features)+"\n";
			if(polygons_array.size() > 0)
				msg += Integer.toString(polygons_array.size())+" "+context.getResources().getString(R.string.txt_polygon_features)+"\n";
			msg += "\n"+context.getResources().getString(R.string.txt_access_features);
			
			ImageSupportDialogFragment.newInstance(R.string.txt_impor_info_title, msg, -1, false).show(fm, "ImportInfo");
			
			// This is set only when the import succeeded.
			MapPadActivity.CURRENT_ACTION = 2;
		}else{
			dialog.dismiss();
			Log.e("ERROR", "An error has occured during the export operation.");
			// The error message string is different from the one used by the GPX importer.
			ImageSupportDialogFragment.newInstance(R.string.txt_import_error, context.getResources().getString(R.string.txt_import_error_msg), -1, false).show(fm, "ImportError");
			
		}
	}
	
}
