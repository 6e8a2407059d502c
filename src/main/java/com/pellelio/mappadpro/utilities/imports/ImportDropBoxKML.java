/*
 * Parses a KML file on a background thread into point, line and polygon features, saves them
 * through ImportUtils, then reports the result and deletes the file. onPreExecute shows a
 * cancellable spinner, doInBackground runs checkTrackGeometryTypes, which walks every Placemark
 * and hands it to createPlacemarks, and that method dispatches to addPoint, addLine or addPolygon
 * by the geometry elements it finds. Those methods append to three per-geometry lists, which are
 * saved only if isImportFine is still true. onPostExecute later reads the same lists and flag to
 * build its dialog, so one task object serves a single run, as AsyncTask allows only one
 * execution.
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

public class ImportDropBoxKML extends AsyncTask<Void, Integer, Boolean> {

    /**
     * Parsed in the background, named in the dialog title and in every feature name, and removed
     * in onPostExecute.
     */
    private File kml;
    private Context context;
    private FragmentManager fm;
    /**
     * Count of Placemark elements found anywhere in the document, used as the loop bound; stays 0
     * until parsing succeeds.
     */
    private int kmlNumberOfPlacemarks = 0;
    private ProgressDialog dialog;
    /**
     * One entry per placemark of that geometry. A placemark holding both a Point and a LineString
     * goes into both lists as the same KmlPlacemark object, and its geometry type ends as
     * whichever add method ran last.
     */
    private ArrayList<KmlPlacemark> points_array = new ArrayList<KmlPlacemark>();
    private ArrayList<KmlPlacemark> lines_array = new ArrayList<KmlPlacemark>();
    private ArrayList<KmlPlacemark> polygons_array = new ArrayList<KmlPlacemark>();

    /**
     * Starts true and turns false on any parse failure; it decides whether the lists are saved and
     * which dialog onPostExecute shows.
     */
    private boolean isImportFine = true;

    private static final String TAG_PLACEMARK = "Placemark";
    private static final String TAG_NAME = "name";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_COORDINATES = "coordinates";
    private static final String TAG_OUTER_BOUNDARY_IS = "outerBoundaryIs";
    private static final String TAG_LINEARRING = "LinearRing";
    private static final String TAG_LINESTRING = "LineString";
    private static final String TAG_POINT = "Point";
    private static final String TAG_POLYGON = "Polygon";

    /**
     * Attached to the progress dialog, so backing out of it cancels the task with interruption.
     * AsyncTask then calls onCancelled rather than onPostExecute, so no result dialog appears and
     * the file is not deleted.
     */
    DialogInterface.OnCancelListener ocl = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            ImportDropBoxKML.this.cancel(true);
        }
    };

    /**
     * Only stores its arguments; nothing is read until the task is executed.
     */
    ImportDropBoxKML(Context context, File kml, FragmentManager fm){
        this.context = context;
        this.kml = kml;
        this.fm = fm;
    }

    /**
     * Every exception is caught here and recorded only in isImportFine, so this method never
     * throws to doInBackground.
     */
    public void checkTrackGeometryTypes() {
        try{
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Any external entity the file refers to, such as a DTD, resolves to empty input, so
            // the parser reads nothing beyond the KML file itself.
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            Document dom = builder.parse(this.kml);
            // The factory is not made namespace-aware, so this matches the literal tag name; a
            // prefixed name such as kml:Placemark would not be found.
            NodeList placemarks = dom.getElementsByTagName(TAG_PLACEMARK);
            kmlNumberOfPlacemarks = placemarks.getLength();
            for (int i=0; i < kmlNumberOfPlacemarks; i++) {
                Node node = placemarks.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE)  {
                    Element placemark = (Element) node;
                    createPlacemarks(placemark);
                }
            }
            // A failure in any placemark, such as a coordinate that is not a number, jumps to the
            // catches below before this point, so either all parsed features are saved or none
            // are.
            if (isImportFine){
                if (points_array.size() > 0){
                    ImportUtils.saveKmlPlacemarks(context, points_array);
                }
                if (lines_array.size() > 0){
                    ImportUtils.saveKmlPlacemarks(context, lines_array);
                }
                if (polygons_array.size() > 0){
                    ImportUtils.saveKmlPlacemarks(context, polygons_array);
                }
            }
        } catch (SAXParseException err) {
            isImportFine = false;
            Log.e("Parsing error",  "line " + err.getLineNumber () 	+ ", uri " + err.getSystemId ());
            System.out.println(" " + err.getMessage ());
        } catch (SAXException e) {
            isImportFine = false;
            Log.e("SAX Exception",  e.getMessage ());
        } catch (Throwable t) {
            isImportFine = false;
            t.printStackTrace ();
        }
    }

    /**
     * Builds one KmlPlacemark from the first name and first description found anywhere under the
     * element, falling back to a fixed text. With name Hut and file a.kml, the full name becomes
     * "Hut - W from a.kml", where W is the R.string.waypoint text, while the short name stays
     * "Hut".
     */
    private void createPlacemarks(Element placemark){
        KmlPlacemark kp = new KmlPlacemark();

        String pmName = "Feature from KML";
        String description = "Feature from KML";
        NodeList pmNameList = placemark.getElementsByTagName(TAG_NAME);
        NodeList pmDescList = placemark.getElementsByTagName(TAG_DESCRIPTION);
        if(pmNameList != null && pmNameList.getLength() > 0) {
            pmName = ImportUtils.getCharacterDataFromElement((Element)pmNameList.item(0));
        }
        // The file suffix is added only when a description exists; otherwise the fallback text is
        // kept unchanged.
        if(pmDescList != null && pmDescList.getLength() > 0) {
            description = ImportUtils.getCharacterDataFromElement((Element)pmDescList.item(0)) + " - " +
                    context.getResources().getString(R.string.waypoint)
                    + " from " + this.kml.getName();
        }
        kp.setShortName(pmName);
        kp.setName(pmName + " - " +  context.getResources().getString(R.string.waypoint)
                + " from " + this.kml.getName());
        // Html.fromHtml turns a description written as HTML into plain text, dropping tags and
        // decoding entities.
        kp.setDescription(Html.fromHtml(description).toString());
        kp.setDocumentName(this.kml.getName());

        NodeList points = placemark.getElementsByTagName(TAG_POINT);
        NodeList lines = placemark.getElementsByTagName(TAG_LINESTRING);
        NodeList polygons = placemark.getElementsByTagName(TAG_POLYGON);
        // The three checks are independent and each reads only the first element of its kind, so
        // further geometries of the same kind in one placemark are ignored.
        if(points.getLength() > 0){
            addPoint((Element)points.item(0), kp);
        }
        if(lines.getLength() > 0){
            addLine((Element)lines.item(0), kp);
        }
        if(polygons.getLength() > 0) {
            addPolygon((Element)polygons.item(0), kp);
        }
    }

    /**
     * KML writes coordinates as longitude,latitude[,altitude], while Waypoint takes latitude
     * first. For "12.5,41.9,30" this gives latitude 41.9, longitude 12.5 and altitude 30;
     * "12.5,41.9" gives altitude 0. Double.parseDouble trims surrounding whitespace, so line
     * breaks around the text are accepted.
     */
    private void addPoint(Element rootElement, KmlPlacemark kp) {
        kp.setGeometryType(0);
        NodeList geomCoordinate = rootElement.getElementsByTagName(TAG_COORDINATES);
        NodeList childNodes = ((Element)geomCoordinate.item(0)).getChildNodes();
        String[] coordinate = childNodes.item(0).getNodeValue().split(",");
        Waypoint waypoint = new Waypoint(Double.parseDouble(coordinate[1]),
                Double.parseDouble(coordinate[0]), coordinate.length > 2 ? Double.parseDouble(coordinate[2]) : 0);
        waypoint.setIsImported(1);
        // The timestamp is the time of import, not a time from the KML; Locale.UK keeps the digits
        // ASCII.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        String pDate = df.format(new Date());
        waypoint.setTimeStamp(pDate);
        // Only point features copy the placemark name and description into their waypoint; line
        // and polygon vertices stay unnamed.
        waypoint.setName(kp.getShortName());
        waypoint.setDescription(kp.getDescription());
        kp.setPoint(waypoint);
        points_array.add(kp);
    }

    private void addLine(Element rootElement, KmlPlacemark kp){
        kp.setGeometryType(1);
        kp.setPoints(getLinePoints(rootElement));
        lines_array.add(kp);
    }

    private void addPolygon(Element rootElement, KmlPlacemark kp) {
        kp.setGeometryType(2);
        kp.setPoints(getPolyPoints(rootElement));
        polygons_array.add(kp);
    }

    /**
     * Reads only the first LinearRing of the first outerBoundaryIs, so inner boundaries (holes)
     * are ignored, and a ring's repeated closing point is kept as its last vertex.
     */
    private ArrayList<Waypoint> getPolyPoints(Element rootElement){
        ArrayList<Waypoint> polPoints = new ArrayList<Waypoint>();
        NodeList outerBoundaries =  rootElement.getElementsByTagName(TAG_OUTER_BOUNDARY_IS);
        Element outerBoundary = (Element)outerBoundaries.item(0);
        NodeList linearRings = outerBoundary.getElementsByTagName(TAG_LINEARRING);
        Element linearRing = (Element)linearRings.item(0);
        NodeList coordinateElements = linearRing.getElementsByTagName(TAG_COORDINATES);
        Element coordinatesElement = (Element)coordinateElements.item(0);
        NodeList coordinateNodes = coordinatesElement.getChildNodes();
        String coordinates = coordinateNodes.item(0).getNodeValue();
        // Splitting on single whitespace characters yields empty tokens between consecutive spaces
        // or line breaks. "1,2  3,4" becomes ["1,2", "", "3,4"], and the empty token splits to one
        // part, which the length check below skips, so two waypoints result.
        String[] pointsList = coordinates.split("\\s");
        for(int i = 0; i < pointsList.length; i++){
            String[] lonLatAlt = pointsList[i].split(",");
            if(lonLatAlt.length > 1){
                Waypoint waypoint = new Waypoint(Double.parseDouble(lonLatAlt[1]), Double.parseDouble(lonLatAlt[0]),
                        lonLatAlt.length > 2 ? Double.parseDouble(lonLatAlt[2]) : 0);
                waypoint.setIsImported(1);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
                String pDate = df.format(new Date());
                waypoint.setTimeStamp(pDate);
                polPoints.add(waypoint);
            }
        }

        return polPoints;
    }

    /**
     * Takes the first coordinates element under the LineString and parses its tuples exactly as
     * getPolyPoints does, keeping their order as the line's vertex order.
     */
    private ArrayList<Waypoint> getLinePoints(Element rootElement){
        ArrayList<Waypoint> linePoints = new ArrayList<Waypoint>();
        NodeList geomCoordinate =  rootElement.getElementsByTagName(TAG_COORDINATES);
        Element coordinatesElement = (Element)geomCoordinate.item(0);
        NodeList coordinateNodes = coordinatesElement.getChildNodes();
        String coordinates = coordinateNodes.item(0).getNodeValue();
        String[] pointsList = coordinates.split("\\s");
        for(int i = 0; i < pointsList.length; i++){
            String[] lonLatAlt = pointsList[i].split(",");
            if(lonLatAlt.length > 1){
                Waypoint waypoint = new Waypoint(Double.parseDouble(lonLatAlt[1]), Double.parseDouble(lonLatAlt[0]),
                        lonLatAlt.length > 2 ? Double.parseDouble(lonLatAlt[2]) : 0);
                waypoint.setIsImported(1);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
                String pDate = df.format(new Date());
                waypoint.setTimeStamp(pDate);
                linePoints.add(waypoint);
            }
        }
        return linePoints;
    }

    /**
     * Runs on the UI thread before the background work. A failure to build or show the dialog is
     * only printed, and the import still proceeds.
     */
    @Override
    protected void onPreExecute(){
        try{
            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setIndeterminate(false);
            dialog.setMessage(context.getResources().getString(R.string.importing_progress));
            // The title resource carries a {0} placeholder that is filled with the file name.
            dialog.setTitle(context.getResources().getString(R.string.importing_kml_title).replace("{0}", this.kml.getName()));
            dialog.setCancelable(true);
            dialog.setOnCancelListener(ocl);
            dialog.show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected Boolean doInBackground(Void... paths) {
        try{
            checkTrackGeometryTypes();
            return true;
        }catch(Exception e){
            e.getStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        dialog.dismiss();
        if(isImportFine){
            String message = context.getResources().getString(R.string.successful_import_info);
            if(points_array.size() > 0){
                message += Integer.toString(points_array.size()) +
                        " " + context.getResources().getString(R.string.waypoints_shape) + "\n";
            }
            if(lines_array.size() > 0){
                message += Integer.toString(lines_array.size()) +
                        " " + context.getResources().getString(R.string.line_shape) + "\n";
            }
            if(polygons_array.size() > 0){
                message += Integer.toString(polygons_array.size()) +
                        " " + context.getResources().getString(R.string.polygon_shape) + "\n";
            }
            message += "\n" + context.getResources().getString(R.string.you_can_manage_features);
            ImageDialogFragment imgDialog = ImageDialogFragment.newInstance(R.string.successful_import_title,
                    message, -1, false);
            imgDialog.show(this.fm, "ImportInfo");
            // the map reloads its waypoints on return
            MapPadActivity.CURRENT_ACTION = 2;
        }else{
            Log.e("ERROR", "An error has occured during the export operation.");
            ImageDialogFragment imgDialog = ImageDialogFragment.newInstance(R.string.import_error_title,
                    context.getResources().getString(R.string.import_error_message), -1, false);
            imgDialog.show(this.fm, "ImportError");
        }
        // Delete the imported KML file if it exists
        if(this.kml != null){
            try {
                // This step comes after either dialog, so the file is removed on success and on
                // failure alike; a removal error is only printed.
                MapPadFunctions.removeFile(this.kml);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
