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
import java.text.ParseException;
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

/** This is a GPX file parser */
public class ImportGPX extends AsyncTask<Void, Integer, Boolean>{

	/**
	 * Tag and attribute names are matched exactly as written, because the DOM lookups here are
	 * case-sensitive and ignore namespaces.
	 */
	private static final String TAG_TIME = "time";
	private static final String TAG_TRK = "trk";
	private static final String TAG_TRKSEG = "trkseg";
	private static final String TAG_TRKPT = "trkpt";
	private static final String TAG_WPT = "wpt";
	private static final String TAG_NAME = "name";
	private static final String TAG_DESCRIPTION = "desc";
	private static final String TAG_ELEVATION = "ele";

	private static final String ATTRIBUTE_LAT = "lat";
	private static final String ATTRIBUTE_LON = "lon";

	private ProgressDialog dialog;
	private Context context;
	private File gpx;
	private int wptFeatures = 0;
	private int trkFeatures = 0;
	/**
	 * These lists are only filled during parsing; they are saved and counted only after every
	 * element has been processed.
	 */
	private ArrayList<KmlPlacemark> points_array = new ArrayList<KmlPlacemark>();
	private ArrayList<KmlPlacemark> lines_array = new ArrayList<KmlPlacemark>();
	/**
	 * This stays true unless an exception reaches the catch blocks in checkTrackGeometryTypes, and
	 * onPostExecute picks its dialog from it.
	 */
	private boolean isImportFine = true;
	private FragmentManager fm;
	
	ImportGPX(Context context, File gpx, FragmentManager fm){
		this.context = context;
		this.gpx = gpx;
		this.fm = fm;		
	}
	
	/**
	 * Cancelling the progress dialog asks the task to stop, but the parse loop never checks
	 * isCancelled, so it runs to the end.
	 */
	DialogInterface.OnCancelListener ocl = new DialogInterface.OnCancelListener(){
		@Override
		public void onCancel(DialogInterface dialog) {
			ImportGPX.this.cancel(true);
		}											
	};
	
	/** Check the GPX geometry type methods and execute the appropriate method */	
	public void checkTrackGeometryTypes() {
    	try{

    		// A fresh factory is made on each call, so the feature settings below apply to this
    		// parse only.
    		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    		// Some parsers reject these features; the import goes ahead anyway, with that parser's
    		// default entity handling.
    		try {
    			// do not resolve external entities
    			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		} catch (ParserConfigurationException e) {
    			// feature not supported by this parser
    		}
    		DocumentBuilder db = dbf.newDocumentBuilder();
    		// This parses the whole file into memory in one step, so a very large GPX file costs
    		// memory in proportion to its size.
    		Document doc = db.parse(gpx);
    		NodeList nl;
    		
    		// processing the wpt tags
    		nl = doc.getElementsByTagName(TAG_WPT);
    		// getElementsByTagName searches all descendants at any depth, so a wpt nested anywhere
    		// in the file is counted.
    		if (nl != null) {
    			wptFeatures = nl.getLength();
    			for (int i = 0; i < wptFeatures ; i++) {
    				Element wpt = (Element) nl.item(i);
    				Node tmp = nl.item(i);   // in order to verify that this is an element
    				if(tmp.getNodeType() == Node.ELEMENT_NODE){
    					// passing zero geometry type for point
						createPlacemarks(wpt, 0);	
    				}
    			}
    		}
    		
    		// processing the trk tags
    		nl = doc.getElementsByTagName(TAG_TRK);
    		if (nl != null) {
    			// The count is added to, not replaced, so calling this method twice on the same
    			// instance grows trkFeatures and drives the loop past the list.
    			trkFeatures += nl.getLength();
    			// One placemark is made per trk, and all of its trkseg segments are merged into a
    			// single line.
    			for (int i = 0; i < trkFeatures; i++) {
    				Element trk_seg = (Element) nl.item(i);
    				Node tmp = nl.item(i);   // in order to verify that this is an element
    				if(tmp.getNodeType() == Node.ELEMENT_NODE){
    					// passing the 1 as geometry type for lineString
						createPlacemarks(trk_seg, 1);
    				}
    			}
    		}

    		// Nothing is saved if any element failed. Points are saved before lines.
    		if(isImportFine){
    			// after all extract operations are finished
    			// save the results
    			if(points_array.size() > 0){
    				ImportUtils.saveKmlPlacemarks(context, points_array);    			
    			}
    			if(lines_array.size() > 0){
    				ImportUtils.saveKmlPlacemarks(context, lines_array);    			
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
	 * Create a new KmlPlacemark from a GPX Document Element 
	 * @param placemark - the element that is passed to be parsed
	 * @param geom_type - 0 for a waypoint, 1 for a track
	 */
    private void createPlacemarks(Element placemark, int geom_type){
    	KmlPlacemark pm = new KmlPlacemark();
		// Parsing the xml file
		String name = "Feature from GPX";
    	String descr = "Feature from GPX";
		NodeList pm_name = placemark.getElementsByTagName(TAG_NAME);
		NodeList pm_description = placemark.getElementsByTagName(TAG_DESCRIPTION);

		// Only the first name descendant is used. A trk name is found before any name inside its
		// points, because the search runs in document order.
		if(pm_name != null && pm_name.getLength() > 0){
			Element elm_name = (Element) pm_name.item(0);
			name = ImportUtils.getCharacterDataFromElement(elm_name);
		}
		if(pm_description != null && pm_description.getLength() > 0){
			Element elm_name = (Element) pm_description.item(0);
			// The description gets a resource string and the file name appended, but the default
			// description does not.
			descr = ImportUtils.getCharacterDataFromElement(elm_name)+" - "+context.getResources().getString(R.string.txt_import_cat)+" from "+gpx.getName();
		}
		
   	 	pm.setShortName(name);
   	 	// The full name always carries the file name, while the short name keeps the bare GPX
   	 	// name.
   	 	pm.setName(name + " - " + context.getResources().getString(R.string.txt_import_cat)+" from "+gpx.getName());
   	 	// Html.fromHtml strips markup, so a GPX desc holding HTML is stored as plain text.
   	 	pm.setDescription(Html.fromHtml(descr).toString());
   	 	pm.setDocumentName(gpx.getName());

   	 	if(geom_type == 0)
   	 		addPoint(placemark, pm);
   	 	if(geom_type == 1)
   	 		addLine(placemark, pm);
	}
    
    /**
     * Build a WAYPOINT from a XML Document Element and add it to the points list
     * @param p - the element from where to get XML GEO tags
     */
    private void addPoint(Element p, KmlPlacemark pm){
    	pm.setGeometryType(0);
		// A missing lat or lon gives an empty string, and parseDouble throws on that, which fails
		// the whole import.
		double lat = Double.parseDouble(p.getAttribute(ATTRIBUTE_LAT));
		double lon = Double.parseDouble(p.getAttribute(ATTRIBUTE_LON));
		String ele = "";
		String time;
		try{
			Element elevations = (Element) p.getElementsByTagName(TAG_ELEVATION).item(0);
			ele = elevations.getChildNodes().item(0).getNodeValue();
		} catch(Exception e){
			// it missed the elevation tag and we ignore it
		}
		// Both a missing ele tag and an empty one fall back to an elevation of 0.
		if(ele.length() == 0)
			ele = "0";
		
		Waypoint wpt = new Waypoint(lat, lon, Double.parseDouble(ele));
		wpt.setIsImported(1);
		   	 				   	 		
		// A point with no time tag gets the current time, like an unreadable one.
		Element time_text = (Element) p.getElementsByTagName(TAG_TIME).item(0);
		String datetime = time_text != null ? time_text.getChildNodes().item(0).getNodeValue() : "";
		
		try {
    		// Only UTC times with whole seconds parse, such as 2020-01-02T03:04:05Z. A time with
    		// fractional seconds or an offset falls back to the current time.
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.UK);
    		Date date =  sdf.parse(datetime);
    		// The time is re-rendered in the form 2020-01-02 03:04:05. Both formats use the
    		// default time zone, so the Z is not treated as UTC.
    		time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(date);
    	} catch (ParseException e) {
    		time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date());
    		e.printStackTrace();
    	}   	 				
		
		wpt.setTimeStamp(time);
		// The waypoint takes the already cleaned short name and description from the placemark.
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
    private void addLine(Element l, KmlPlacemark pm)
    {   
    	pm.setGeometryType(1);
    	pm.setPoints(getLinePoints(l));
    	lines_array.add(pm);
    }
    
    /**
     * Get an Arraylist of Waypoint found in the segments of a track 
     * @param l - the track xml element from where to retrieve LAT LON points
     * @return list - an Arraylist of Waypoint objects
     */
    private ArrayList<Waypoint> getLinePoints(Element l){
    	ArrayList<Waypoint> list = new ArrayList<Waypoint>();
		NodeList trk_segments = l.getElementsByTagName(TAG_TRKSEG);		
		if (trk_segments != null) {
			int trksegs = trk_segments.getLength();
			for (int i = 0; i < trksegs; i++) {
				Element trk_seg = (Element) trk_segments.item(i);
				Node tmp = trk_segments.item(i);   // in order to verify that this is an element
				if(tmp.getNodeType() == Node.ELEMENT_NODE){
					NodeList trk_points = trk_seg.getElementsByTagName(TAG_TRKPT);		
					if(trk_points != null){
						for (int i1 = 0; i1 < trk_points.getLength(); i1++) {
							Element trk_point = (Element) trk_points.item(i1);
							Node tmp2 = trk_points.item(i1);
							if(tmp2.getNodeType() == Node.ELEMENT_NODE){
								list.add(getTrackPoint(trk_point));
							}
						}
					}
					
				}
				
			}
		}
    	return list;
    }
    
    /**
     * This repeats addPoint's coordinate, elevation and time rules, but without a name or
     * description.
     */
    private Waypoint getTrackPoint(Element p){
		double lat = Double.parseDouble(p.getAttribute(ATTRIBUTE_LAT));
		double lon = Double.parseDouble(p.getAttribute(ATTRIBUTE_LON));
		String ele = "";
		String time;
		try{
			Element elevations = (Element) p.getElementsByTagName(TAG_ELEVATION).item(0);
			ele = elevations.getChildNodes().item(0).getNodeValue();
		} catch(Exception e){
			// it missed the elevation tag and we ignore it
		}
		if(ele.length() == 0)
			ele = "0";
		
		Waypoint wpt = new Waypoint(lat, lon, Double.parseDouble(ele));
		wpt.setIsImported(1);
		   	 				   	 		
		Element time_text = (Element) p.getElementsByTagName(TAG_TIME).item(0);
		String datetime = time_text != null ? time_text.getChildNodes().item(0).getNodeValue() : "";
		
		try {
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.UK);
    		Date date =  sdf.parse(datetime);
    		time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(date);
    	} catch (ParseException e) {
    		time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date());
    		e.printStackTrace();
    	}   	 				
		wpt.setTimeStamp(time);
		
		return wpt;
	
    }

    @Override
	protected void onPreExecute(){
    	try {
			dialog = new ProgressDialog(context);					
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setIndeterminate(false);
			dialog.setMessage(context.getResources().getString(R.string.txt_import_msg));
			dialog.setTitle(context.getResources().getString(R.string.txt_importing).replace("{0}", gpx.getName()));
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
			// checkTrackGeometryTypes catches Throwable itself, so this branch is not reached from
			// its errors; the return value is ignored by onPostExecute.
			e.getStackTrace();
			return false;
		}
		return true;
		
	}
	
	@Override
	protected void onPostExecute(Boolean result){
		
		if(isImportFine){
			// The dialog is created in onPreExecute inside a try, so it is null here if that setup
			// failed.
			dialog.dismiss();
			
			// parsing was ok
			// show a dialog that displays the number of features saved
			String msg = context.getResources().getString(R.string.txt_impor_info_message);
			if(points_array.size() > 0)
				msg += Integer.toString(points_array.size())+" "+context.getResources().getString(R.string.txt_manage_waypoints)+"\n";
			if(lines_array.size() > 0)
				msg += Integer.toString(lines_array.size())+" "+context.getResources().getString(R.string.txt_linear_features)+"\n";
			msg += "\n"+context.getResources().getString(R.string.txt_access_features);
			
			ImageSupportDialogFragment.newInstance(R.string.txt_impor_info_title, msg, -1, false).show(fm, "ImportInfo");
			
			// This is set only after a successful import.
			MapPadActivity.CURRENT_ACTION = 2;
		}else{
			dialog.dismiss();
			Log.e("ERROR", "An error has occured during the export operation.");
			ImageSupportDialogFragment.newInstance(R.string.txt_import_error, context.getResources().getString(R.string.txt_import_gpx_error_msg), -1, false).show(fm, "ImportError");
			
		}
	}
	
}
