/*
 * Imports a downloaded GPX file as an AsyncTask. onPreExecute shows a cancelable spinner;
 * doInBackground parses the file with DOM, turns each wpt element into a point placemark and each
 * trk into a line placemark that holds all of its trkpt points, and saves both lists through
 * ImportUtils. onPostExecute shows a summary or an error dialog and deletes the file.
 * points_array, lines_array and isImportFine are filled during the background parse and read
 * afterwards on the UI thread.
 */
package com.pellelio.mappadpro.utilities.imports;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;

import com.pellelio.mappad.MapPadActivity;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.fragments.ImageDialogFragment;
import com.pellelio.mappadpro.geo.Waypoint;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ImportDropBoxGPX extends AsyncTask<Void, Integer, Boolean> {

    private Context context;
    private File gpx;
    /**
     * Counts of wpt and trk elements found, used as loop bounds during parsing.
     */
    private int wptFeatures = 0;
    private int trkFeatures = 0;
    /**
     * Filled during parsing; saved afterwards and counted in the summary message.
     */
    private ArrayList <KmlPlacemark> points_array = new ArrayList <KmlPlacemark>();
	private ArrayList <KmlPlacemark> lines_array = new ArrayList <KmlPlacemark>();
	/**
	 * Cleared by any exception caught during parsing; onPostExecute reads it to choose between the
	 * summary and the error dialog.
	 */
	private boolean isImportFine = true;
	private FragmentManager fm;
	private static final String ATTRIBUTE_LAT = "lat";
	private static final String ATTRIBUTE_LON = "lon";
	private static final String TAG_TRK = "trk";
    private static final String TAG_TRKPT = "trkpt";
    private static final String TAG_TRKSEG = "trkseg";
    private static final String TAG_WPT = "wpt";
    private static final String TAG_NAME = "name";
    private static final String TAG_ELEVATION = "ele";
    private static final String TAG_TIME = "time";
    private static final String TAG_DESCRIPTION = "desc";    

    private ProgressDialog dialog;
    
	/**
	 * Cancelling the dialog cancels the task with interruption; AsyncTask then calls onCancelled
	 * instead of onPostExecute, so neither result dialog is shown.
	 */
	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {			
    	@Override
    	public void onCancel(DialogInterface dialog) {
    		cancel(true);        
      }
	};	
	
	/**
	 * fm is the platform FragmentManager used to show the result dialogs.
	 */
	ImportDropBoxGPX (Context c, File f, FragmentManager fmm) {
		this.context = c;
		this.gpx = f;
		this.fm = fmm;
	}

	/**
	 * Parses the whole file with DOM. Points are only saved when every wpt and trk parsed, because
	 * any exception jumps past the save block.
	 */
	public void checkTrackGeometryTypes() {
	        
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // External entities are never resolved
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Every entity lookup gets empty input.
                    return new InputSource(new StringReader(""));
                }
            });
            Document gpxDoc = builder.parse(gpx);
            // getElementsByTagName searches the whole document in document order, so wpt elements
            // count wherever they appear.
            NodeList points = gpxDoc.getElementsByTagName(TAG_WPT);
            if(points != null) {
                wptFeatures = points.getLength();
                for (int i = 0; i < wptFeatures; i++) {
                    Node item = points.item(i);
                    if(item.getNodeType() == Node.ELEMENT_NODE) {
                        Element point = (Element) item; 
                        // Type 0 builds a point and type 1 builds a line.
                        createPlacemarks(point, 0);
                        
                    }
                }
            }
            NodeList lines = gpxDoc.getElementsByTagName(TAG_TRK);
            if(lines != null) {
                trkFeatures += lines.getLength();
                for (int j = 0; j < trkFeatures; j++) {
                    Node item = lines.item(j);
                    if(item.getNodeType() == Node.ELEMENT_NODE) {
                        Element line = (Element) item;
                        createPlacemarks(line, 1);
                         
                    }
                }
            }
            
            if (isImportFine) {
            	if (points_array.size() > 0) {
            		// Points are saved in one call and lines in another, so if saving the lines
            		// throws, the points are already stored.
            		ImportUtils.saveKmlPlacemarks(context, points_array);
            	}
            	if (lines_array.size() > 0) {
            		ImportUtils.saveKmlPlacemarks(context, lines_array);
            	}            	
            }
        } catch (SAXParseException saxParseEx) {
            isImportFine = false;
            Log.e("Parsing error", "line " + saxParseEx.getLineNumber()
                + ", uri " + saxParseEx.getSystemId());
            System.out.println(" " + saxParseEx.getMessage());
        } catch (SAXException saxEx) {            	
            isImportFine = false;
            Log.e("SAX Exception", saxEx.getMessage());
        }catch (Throwable t) {
            isImportFine = false;
            t.printStackTrace();
        }
	}
	
    /**
     * Names and descriptions are searched among all descendants, so a trk with no name of its own
     * takes the first name found below it, such as a trkpt's.
     */
    private void createPlacemarks(Element typeItem, int type) {
        KmlPlacemark currentPlacemark = new KmlPlacemark();
        String name = "Feature from GPX";
        String description = "Feature from GPX";

        

        NodeList nameElement = typeItem.getElementsByTagName(TAG_NAME);
        NodeList descriptionElement = typeItem.getElementsByTagName(TAG_DESCRIPTION);

        if (nameElement != null && nameElement.getLength() >0) {
        	name= ImportUtils.getCharacterDataFromElement((Element)nameElement.item(0));
        }
        if (descriptionElement != null && descriptionElement.getLength() >0) {
        	// For example, desc "Bridge" in walk.gpx gives "Bridge - <imported> from walk.gpx".
        	// Without a desc, the default text has no suffix.
        	description = ImportUtils.getCharacterDataFromElement((Element)descriptionElement.item(0)) + " - " 
        					+ context.getResources().getString(R.string.imported) + " from " + gpx.getName() ;
        }

        currentPlacemark.setShortName(name);    
        // The full name always carries the import suffix, while the short name stays plain and
        // becomes the waypoint's name.
        currentPlacemark.setName(name + " - " + context.getResources().getString(R.string.imported) + " from " + gpx.getName());
        // fromHtml strips markup, so "<b>Bridge</b>" is stored as "Bridge".
        currentPlacemark.setDescription(Html.fromHtml(description).toString());
        currentPlacemark.setDocumentName(gpx.getName());
        if (type == 0) {	                    		            
            addPoint(typeItem, currentPlacemark);	                        
        }
        
        if (type == 1) {
            addLine (typeItem, currentPlacemark);                
        }
    }
    
    private void addPoint(Element point, KmlPlacemark currentPlacemark) {
    	
    	currentPlacemark.setGeometryType(0);
    	// A missing or non-numeric lat or lon makes parseDouble throw, and that aborts the whole
    	// import through the Throwable catch.
    	double lat = Double.parseDouble (point.getAttribute(ATTRIBUTE_LAT));
    	double lon = Double.parseDouble (point.getAttribute(ATTRIBUTE_LON));    	

    	// A missing ele gives an elevation of 0 and a missing time the current time.
    	Element ele = (Element) point.getElementsByTagName(TAG_ELEVATION).item(0);
    	// The value is the text of the first child node, so <ele>12.5</ele> gives 12.5.
    	String elevation = ele != null ? ele.getChildNodes().item(0).getNodeValue() : "0";
    	Waypoint newPoint = new Waypoint(lat, lon, Double.parseDouble (elevation));
    	newPoint.setIsImported(1);
    	    		
    	Element time = (Element) point.getElementsByTagName(TAG_TIME).item(0);
    	String datetime = time != null ? time.getChildNodes().item(0).getNodeValue() : "";
		// The pattern expects whole seconds with a literal Z, so "2015-06-01T10:20:30Z" becomes
		// "2015-06-01 10:20:30". Fractional seconds or a missing time fail to parse and fall back
		// to the current time.
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.UK);
		Date date;
		String timeStamp;
		try {
			date = sdf.parse(datetime);
			timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(date);
		} catch (ParseException e) {
			timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date());
			e.printStackTrace();
		}
    	newPoint.setTimeStamp(timeStamp);
    	
    	newPoint.setName(currentPlacemark.getShortName());
		newPoint.setDescription(currentPlacemark.getDescription());
        currentPlacemark.setPoint(newPoint);				                        
        points_array.add(currentPlacemark);
    }
      
    private void addLine(Element line, KmlPlacemark currentPlacemark) {
    	currentPlacemark.setGeometryType(1);
    	// Points from every trkseg are joined into one list, so gaps between segments are not
    	// kept.
    	currentPlacemark.setPoints(getLinePoints(line));
        lines_array.add(currentPlacemark);
    }
    
    private ArrayList<Waypoint> getLinePoints(Element line) {
    	ArrayList<Waypoint> newPoints = new ArrayList<Waypoint>();
    	// Searches all descendants of the trk for trkseg elements; trkpt elements that are not
    	// inside a trkseg are not read.
    	NodeList trackSegs = line.getElementsByTagName(TAG_TRKSEG);
    	if (trackSegs != null) {
    		int tracksegnumber = trackSegs.getLength();
    		for (int i = 0; i < tracksegnumber; i++ ) {
    			Node item = trackSegs.item(i);
    			if(item.getNodeType() == Node.ELEMENT_NODE) {
    				Element tkseg = (Element) item; 
    				NodeList points = tkseg.getElementsByTagName(TAG_TRKPT);
    				if (points != null) {
    					for (int j = 0; j < points.getLength(); j++) {
    						Node point = points.item(j);
    			            if(point.getNodeType() == Node.ELEMENT_NODE) {
    			            	Waypoint currentWaypoint = getTrackPoint((Element) point);    			            	
    			            	newPoints.add(currentWaypoint);
    			            }
    					}
    				}
    			}
    		}
    	}
		return newPoints;
    }
    
    /**
     * The same rules as addPoint apply: lat and lon are required, ele falls back to 0 and the
     * time to now.
     */
    private Waypoint getTrackPoint(Element point) {
    	
    	double lat = Double.parseDouble (point.getAttribute(ATTRIBUTE_LAT));
    	double lon = Double.parseDouble (point.getAttribute(ATTRIBUTE_LON));    	
    	
    	Element ele = (Element) point.getElementsByTagName(TAG_ELEVATION).item(0);
    	String elevation = ele != null ? ele.getChildNodes().item(0).getNodeValue() : "0";
    	Waypoint newPoint = new Waypoint(lat, lon, Double.parseDouble (elevation));
    	newPoint.setIsImported(1);
    	    		
    	Element time = (Element) point.getElementsByTagName(TAG_TIME).item(0);
    	String datetime = time != null ? time.getChildNodes().item(0).getNodeValue() : "";
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.UK);
		Date date;
		String timeStamp;
		try {
			date = sdf.parse(datetime);
			timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(date);
		} catch (ParseException e) {
			timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date());
			e.printStackTrace();
		}
    	newPoint.setTimeStamp(timeStamp);
    	return newPoint;
    }
    
    @Override
    protected void onPreExecute() {
    	try {    		
    		// Runs on the UI thread, so context must be able to show a dialog; any failure here
    		// leaves dialog unset.
    		dialog= new ProgressDialog(context);
    		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    		dialog.setIndeterminate(false); 
    		dialog.setMessage(context.getResources().getString(R.string.importing));
    		// The file name replaces the {0} placeholder in the title.
    		dialog.setTitle(context.getResources().getString(R.string.imp_from_google).replace("{0}", gpx.getName()));
    		dialog.setCancelable(true);
    		dialog.setOnCancelListener(cancelListener);
    		dialog.show();    	
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    @Override
    protected Boolean doInBackground(Void... params) {
    	try {
    		checkTrackGeometryTypes();
        	// checkTrackGeometryTypes catches every Throwable itself, so this returns true
        	// whenever it finishes; onPostExecute ignores this result and uses isImportFine.
        	return true;
    	} catch (Exception e) {
    		return false;
    	}
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
    	// dismiss is called on the dialog created in onPreExecute.
    	dialog.dismiss();
    	if (isImportFine) {
	    	String infomsg = context.getResources().getString(R.string.import_info);
    		// For 3 waypoints and 1 track the message is import_info, then "3 <points>", then "1
    		// <lines>", each on its own line, followed by a blank line and rebuild_cluster.
    		if (points_array.size() > 0) {
    			infomsg += Integer.toString(points_array.size()) + " "
    					+ context.getResources().getString(R.string.points) + "\n";
    		}
	    	if (lines_array.size() > 0) {
	    		infomsg += Integer.toString(lines_array.size()) + " "
	    				+ context.getResources().getString(R.string.lines) + "\n";
	    	}	    
    		infomsg += "\n" + context.getResources().getString(R.string.rebuild_cluster);
    		// The same platform FragmentManager passed to the constructor shows both the summary
    		// and the error dialog.
    		ImageDialogFragment imgdialog = ImageDialogFragment.newInstance(R.string.info_title, infomsg,-1, false);
    		imgdialog.show(fm, "ImportInfo");
    		// the map reloads its waypoints on return
    		MapPadActivity.CURRENT_ACTION = 2;
    	} else {
    		Log.e("ERROR", "An error has occured during the export operation.");
        	ImageDialogFragment imgdialog = ImageDialogFragment.newInstance(R.string.problem_title, 
        			context.getResources().getString(R.string.import_error),-1, false);
    		imgdialog.show(fm, "ImportError");
    	}
		
		// The temp file is deleted after either outcome.
		if (gpx != null) {
			try {
				MapPadFunctions.removeFile(gpx);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    }
}
